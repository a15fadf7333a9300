package com.cynoria.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * 앱 어디서나 꺼낼 수 있도록 CompositionLocal로 팔레트를 노출.
 * Material3 ColorScheme에 없는 불의 색(accentStart/End)은 이 경로로 접근.
 */
val LocalRaycastColors: ProvidableCompositionLocal<RaycastColorPalette> =
    staticCompositionLocalOf<RaycastColorPalette> { RaycastDarkColors }

/**
 * Material3 ColorScheme 생성기.
 *
 * 팔레트를 Material3 역할에 매핑:
 *   primary        ← accentStart
 *   secondary      ← accentBlue
 *   tertiary       ← accentPurple
 *   background     ← surface (다크) / canvas (라이트)
 *   surface        ← surfaceElevated (다크) / surface (라이트)
 *   surfaceVariant ← surfaceCard
 *   error          ← accentStart
 *   onPrimary      ← textInverse (다크) / White (라이트)
 *   outline        ← borderDefault
 */
fun RaycastColorPalette.toMaterial3Scheme(): ColorScheme =
    if (isDark) darkColorScheme(
        primary          = accentStart,
        onPrimary        = textInverse,
        secondary        = accentBlue,
        onSecondary      = textInverse,
        tertiary         = accentPurple,
        background       = surface,
        onBackground     = textPrimary,
        surface          = surfaceElevated,
        onSurface        = textPrimary,
        surfaceVariant   = surfaceCard,
        onSurfaceVariant = textSecondary,
        error            = accentStart,
        onError          = textInverse,
        outline          = borderDefault,
        outlineVariant   = borderSubtle
    ) else lightColorScheme(
        primary          = accentStart,
        onPrimary        = Color.White,
        secondary        = accentBlue,
        onSecondary      = Color.White,
        tertiary         = accentPurple,
        background       = canvas,
        onBackground     = textPrimary,
        surface          = surface,
        onSurface        = textPrimary,
        surfaceVariant   = surfaceCard,
        onSurfaceVariant = textSecondary,
        error            = accentStart,
        onError          = Color.White,
        outline          = borderDefault,
        outlineVariant   = borderSubtle
    )

/**
 * 불 그라디언트 (accentStart → accentEnd).
 */
fun RaycastColorPalette.flameGradient(): Brush =
    Brush.horizontalGradient(listOf(accentStart, accentEnd))

/** Progress bar 채움용 (blue → purple) */
fun RaycastColorPalette.progressGradient(): Brush =
    Brush.horizontalGradient(listOf(accentBlue, accentPurple))
