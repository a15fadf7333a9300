/*
 * Draws a Compose button as a Row that shrinks slightly while pressed and takes its fill, text
 * colour, border, corner shape and padding from the chosen style. One interaction source feeds
 * both the press-scale animation and the clickable ripple, so the press that scales the button is
 * the same one that fires onClick. When disabled, text and icons drop to half alpha, the fill
 * drops to 40% of its own alpha, and clicks are turned off. Optional leading and trailing slots
 * sit in 16dp boxes beside the label.
 */
package com.cynoria.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.CompositionLocalProvider
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastMotion
import com.cynoria.ui.theme.RaycastShapes
import com.cynoria.ui.theme.RaycastSpacing
import com.cynoria.ui.theme.RaycastType

// rememberRipple is deprecated at error level in material-ripple 1.7; it still works as before.
@Suppress("DEPRECATION_ERROR")
@Composable
fun RaycastButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: RaycastButtonStyle = RaycastButtonStyle.Primary,
    enabled: Boolean = true,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val colors = LocalRaycastColors.current
    // Remembered so the same source survives recomposition, since a fresh one each time would lose
    // the tracked press.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The target is 0.97 while pressed and 1.0 otherwise, so a 200dp-wide button draws at about
    // 194dp while held; the scale changes drawing only, not the laid-out size.
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.97f else 1.0f,
        animationSpec = RaycastMotion.springBounce,
        label = "btn-scale",
    )

    // The Triple holds fill, content colour and border, in that order. A transparent border on
    // Primary and Ghost keeps the 1dp border below invisible.
    val (background, contentColor, border) = when (style) {
        RaycastButtonStyle.Primary -> Triple(colors.primaryButton, colors.primaryButtonText, Color.Transparent)
        RaycastButtonStyle.Secondary -> Triple(Color.Transparent, colors.textSecondary, colors.borderDefault)
        // All three colours come from accentStart: a 15% alpha fill, full-strength text and a 40%
        // alpha border.
        RaycastButtonStyle.Destructive -> Triple(
            colors.accentStart.copy(alpha = 0.15f),
            colors.accentStart,
            colors.accentStart.copy(alpha = 0.4f),
        )
        RaycastButtonStyle.Ghost -> Triple(Color.Transparent, colors.textPrimary, Color.Transparent)
    }

    // Primary gets the pill radius and larger padding; every other style shares the button radius
    // and compact padding.
    val shape = if (style == RaycastButtonStyle.Primary) RoundedCornerShape(RaycastShapes.pillRadius)
    else RoundedCornerShape(RaycastShapes.buttonRadius)

    val padding = when (style) {
        RaycastButtonStyle.Primary -> PaddingValues(horizontal = 20.dp, vertical = 12.dp)
        else -> PaddingValues(horizontal = 14.dp, vertical = 10.dp)
    }

    // Only alpha changes when disabled, so the hue stays the same.
    val effectiveContentColor = if (enabled) contentColor else contentColor.copy(alpha = 0.5f)

    // Clip comes before background so the fill follows the shape, and padding comes last so the
    // click and ripple area covers the padded region. A disabled Destructive fill goes from alpha
    // 0.15 to 0.06, while transparent fills stay transparent.
    Row(
        modifier = modifier
            .scale(scale)
            .clip(shape)
            .background(
                color = if (!enabled) background.copy(alpha = background.alpha * 0.4f) else background,
            )
            .border(width = 1.dp, color = border, shape = shape)
            .clickable(
                interactionSource = interactionSource,
                indication = rememberRipple(bounded = true, color = contentColor),
                enabled = enabled,
                onClick = onClick,
            )
            .padding(padding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm, Alignment.CenterHorizontally),
    ) {
        // Slot content that reads LocalContentColor picks up the same dimmed colour as the label.
        CompositionLocalProvider(LocalContentColor provides effectiveContentColor) {
            leading?.let {
                Row(
                    modifier = Modifier.size(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) { it() }
            }
            // Primary and Destructive labels are SemiBold and the rest are Medium.
            Text(
                text = text,
                style = RaycastType.titleSmall.copy(
                    color = effectiveContentColor,
                    fontWeight = if (style == RaycastButtonStyle.Primary || style == RaycastButtonStyle.Destructive)
                        FontWeight.SemiBold else FontWeight.Medium,
                ),
            )
            trailing?.let {
                Row(
                    modifier = Modifier.size(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) { it() }
            }
        }
    }
}
