/*
 * Draws a rounded card around caller content. Its background and border colors animate over 120 ms
 * when selection or press state changes. The modifier chain is built in stages: clip, background,
 * optional border, optional click, and padding last. Press state is read from an interaction
 * source that is only attached by clickable, so a card without onClick never shows the pressed
 * tint.
 */
package com.cynoria.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastShapes
import com.cynoria.ui.theme.RaycastSpacing

/**
 * Low contrast Raycast-style surface with an optional 1dp border.
 *
 * @param selected Tints the border with the focus color and the background with the overlay color.
 * @param background Override background color.
 */
@Composable
fun RaycastCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    selected: Boolean = false,
    paddingValues: PaddingValues = PaddingValues(RaycastSpacing.lg),
    border: Boolean = true,
    background: Color? = null,
    content: @Composable () -> Unit,
) {
    val colors = LocalRaycastColors.current
    // remember keeps one interaction source across recompositions, so the pressed state collected
    // below stays tied to the clickable attached later.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()

    val base = background ?: colors.surfaceElevated
    // Selected or pressed gives the overlay color, otherwise the caller's background or
    // surfaceElevated.
    val animatedBg by animateColorAsState(
        targetValue = if (selected || pressed) colors.surfaceOverlay else base,
        animationSpec = tween(120),
        label = "card-bg",
    )
    // The border follows only selected, not pressed, so a press changes the fill but leaves the
    // border at borderDefault.
    val animatedBorder by animateColorAsState(
        targetValue = if (selected) colors.borderFocus else colors.borderDefault,
        animationSpec = tween(120),
        label = "card-border",
    )
    val shape = RoundedCornerShape(RaycastShapes.cardRadius)

    // Clipping before the background cuts the fill to the rounded corners; the caller's modifier
    // stays first, so it applies to the whole card.
    val filled = modifier
        .clip(shape)
        .background(animatedBg)
    val withBorder = if (border) filled.border(1.dp, animatedBorder, shape) else filled
    val withClick = if (onClick != null) {
        // With indication set to null, the only press feedback is the background moving to
        // surfaceOverlay.
        withBorder.clickable(
            interactionSource = interaction,
            indication = null,
            onClick = onClick,
        )
    } else withBorder

    // Padding comes after clickable, so the padded margin is part of the tap target.
    Box(
        modifier = withClick.padding(paddingValues),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
