package com.cynoria.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Raycast Typography.
 * 시스템 기본 서체와 monospace 두 계열을 사용.
 */
object RaycastType {
    /**
     * Every style except labelMono and metaMono reads this family, so swapping it changes all
     * proportional text at once. Tracking runs from -0.5sp at 28sp to 0.4sp at 10sp, tightening
     * large text and loosening small text.
     */
    val fontFamily: FontFamily = FontFamily.Default
    /** labelMono and metaMono read this family. */
    val monoFamily: FontFamily = FontFamily.Monospace

    /** 대형 디스플레이 — 28sp semibold */
    val displayLarge = TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = fontFamily,
        letterSpacing = (-0.5).sp,
        lineHeight = 34.sp
    )

    /** 섹션 헤딩 — 18sp semibold (음수 자간) */
    val headlineMedium = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = fontFamily,
        letterSpacing = (-0.2).sp,
        lineHeight = 24.sp
    )

    /** 카드 타이틀, 리스트 아이템 제목 — 13sp medium */
    val titleSmall = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        letterSpacing = 0.1.sp,
        lineHeight = 18.sp
    )

    /** 본문 — 14sp */
    val bodyMedium = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        letterSpacing = 0.1.sp,
        lineHeight = 22.sp
    )

    /** 보조 텍스트 — 12sp */
    val bodySmall = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        letterSpacing = 0.15.sp,
        lineHeight = 18.sp
    )

    /**
     * 단축키 라벨, 카운터, 배지 등 mono — 11sp medium.
     */
    val labelMono = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = monoFamily,
        letterSpacing = 0.3.sp,
        lineHeight = 16.sp
    )

    /** 메타 정보 — 10sp mono */
    val metaMono = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = monoFamily,
        letterSpacing = 0.4.sp,
        lineHeight = 14.sp
    )
}
