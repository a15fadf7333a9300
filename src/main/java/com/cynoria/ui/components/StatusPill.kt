/*
 * Draws a compact rounded pill holding a small coloured dot and a monospaced label, with both
 * colours picked from the theme by StatusPillState. An infinite transition runs on each
 * composition and swings a scale between 0.8 and 1.0, but that value reaches the dot only when the
 * state is Running. Every other state draws the dot at full size.
 */
package com.cynoria.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastShapes
import com.cynoria.ui.theme.RaycastType

/**
 * Status indicator pill. Shows a small coloured dot and a label.
 * When [state] is [StatusPillState.Running] the dot pulses subtly via an
 * infinite scale animation.
 */
@Composable
fun StatusPill(
    state: StatusPillState,
    label: String,
    modifier: Modifier = Modifier,
) {
    // Colours come from the composition local, so the pill follows whatever theme palette is
    // provided above it.
    val colors = LocalRaycastColors.current

    // Each state maps to a pair of dot colour and background colour. The background is the same
    // hue at 15% alpha, except Stopped, which uses 8%. The when covers the whole enum, so adding a
    // state needs a new branch here.
    val (dotColor, bgColor) = when (state) {
        StatusPillState.Running -> colors.accentGreen to colors.accentGreen.copy(alpha = 0.15f)
        StatusPillState.Stopped -> colors.textTertiary to colors.textTertiary.copy(alpha = 0.08f)
        StatusPillState.Error   -> colors.accentStart to colors.accentStart.copy(alpha = 0.15f)
        StatusPillState.Info    -> colors.accentBlue to colors.accentBlue.copy(alpha = 0.15f)
        StatusPillState.Warning -> colors.accentAmber to colors.accentAmber.copy(alpha = 0.15f)
    }

    // Pulse - scale 0.8 to 1.0, not opacity.
    val infiniteTransition = rememberInfiniteTransition(label = "pill-pulse")
    // With Reverse repeat mode and a 1200 ms tween, the scale rises from 0.8 to 1.0 in 1200 ms and
    // then falls back, so one full cycle takes 2400 ms.
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 0.8f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pill-pulse-scale"
    )

    // Clip comes before background so the fill follows the rounded shape, and padding comes after
    // so the padded area is filled too. The caller's modifier goes first, so its effects apply
    // outside the pill.
    val pillModifier = modifier
        .clip(RoundedCornerShape(RaycastShapes.pillRadius))
        .background(bgColor)
        .padding(horizontal = 10.dp, vertical = 4.dp)

    Row(
        modifier = pillModifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Dot - scale pulse on Running state
        Box(
            modifier = Modifier
                .size(7.dp)
                .scale(if (state == StatusPillState.Running) pulseScale else 1f)
                .clip(CircleShape)
                .background(dotColor)
        )
        // The label takes the dot colour, so the text and the dot always share the state's hue.
        Text(
            text = label,
            style = RaycastType.labelMono.copy(color = dotColor)
        )
    }
}
