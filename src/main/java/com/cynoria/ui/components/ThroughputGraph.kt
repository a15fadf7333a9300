/*
 * Draws a throughput area chart from a list of speed samples and overlays three labelled readouts
 * for the current, peak and average rates. The Canvas scales each sample against the largest one
 * in the list and builds two paths: a stroked line and a gradient-filled area beneath it. The
 * chips take the three rate parameters, formatted by HumanReadableUtils, so they are independent
 * of the samples and of the chart's scale.
 */
package com.cynoria.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.cynoria.domain.model.SpeedSample
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastShapes
import com.cynoria.ui.theme.RaycastSpacing
import com.cynoria.ui.theme.RaycastType
import com.cynoria.util.HumanReadableUtils

/**
 * Area chart of the [SpeedSample] list, with current / peak / average
 * throughput chips overlaid on top.
 */
@Composable
fun ThroughputGraph(
    samples: List<SpeedSample>,
    currentBps: Long,
    peakBps: Long,
    avgBps: Long,
    modifier: Modifier = Modifier,
) {
    val palette = LocalRaycastColors.current
    Box(modifier = modifier) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // With no samples nothing is drawn, but the chips below still appear.
            if (samples.isEmpty()) return@Canvas
            val w = size.width
            val h = size.height
            // Clamping to at least 1 avoids dividing by zero, so all-zero samples give a flat line
            // along the bottom.
            val maxBps = (samples.maxOfOrNull { it.bytesPerSecond } ?: 1L).coerceAtLeast(1)
            // Spacing is w/(n-1), so the last sample lands on the right edge: width 300 with 4
            // samples gives x = 0, 100, 200, 300. The clamp keeps a single sample at x = 0.
            val stepX = w / (samples.size - 1).coerceAtLeast(1)

            val line = Path()
            val fill = Path()
            samples.forEachIndexed { i, s ->
                val x = i * stepX
                val ratio = s.bytesPerSecond.toFloat() / maxBps
                // Canvas y grows downward, so the largest sample (ratio 1) touches the top and
                // zero sits on the bottom.
                val y = h - (ratio * h)
                if (i == 0) {
                    // Starting the fill at the bottom-left corner lets the area close down to the
                    // baseline.
                    fill.moveTo(0f, h)
                    fill.lineTo(x, y)
                    line.moveTo(x, y)
                } else {
                    fill.lineTo(x, y)
                    line.lineTo(x, y)
                }
            }
            // Closing through the bottom-right corner completes the area; with one sample this
            // makes a triangle.
            fill.lineTo(w, h)
            fill.close()

            // The fill is drawn before the line so the stroke stays on top.
            drawPath(
                path = fill,
                brush = Brush.verticalGradient(
                    colors = listOf(
                        palette.accentBlue.copy(alpha = 0.25f),
                        palette.accentPurple.copy(alpha = 0.05f),
                    ),
                    startY = 0f,
                    endY = h,
                ),
            )
            drawPath(
                path = line,
                brush = Brush.horizontalGradient(
                    colors = listOf(palette.accentBlue, palette.accentPurple),
                ),
                style = Stroke(width = 3.5f),
            )
        }

        // The Row comes after the Canvas in the Box, so the chips are drawn over the chart's
        // top-left corner.
        Row(
            modifier = Modifier
                .padding(RaycastSpacing.sm)
                .align(Alignment.TopStart),
            horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm),
            verticalAlignment = Alignment.Top,
        ) {
            ThroughputChip(label = "CUR", value = HumanReadableUtils.bytesPerSecond(currentBps), accent = palette.accentBlue)
            ThroughputChip(label = "PK", value = HumanReadableUtils.bytesPerSecond(peakBps), accent = palette.accentPurple)
            ThroughputChip(label = "AVG", value = HumanReadableUtils.bytesPerSecond(avgBps), accent = palette.textSecondary)
        }
    }
}

/**
 * A rounded pill with a muted label and its value in the given accent colour.
 */
@Composable
private fun ThroughputChip(label: String, value: String, accent: Color) {
    val palette = LocalRaycastColors.current
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(RaycastShapes.chipRadius))
            .background(palette.surfaceCard)
            .padding(horizontal = RaycastSpacing.sm, vertical = RaycastSpacing.xs),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = label, style = RaycastType.metaMono.copy(color = palette.textTertiary))
            Text(
                text = value,
                style = RaycastType.labelMono.copy(color = accent),
            )
        }
    }
}
