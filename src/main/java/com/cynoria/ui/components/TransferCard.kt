/*
 * Renders one transfer job as a tappable card with four parts: a header row showing the direction
 * arrow, file name, speed and ETA; a thin overall progress track; one mini-bar per chunk; and a
 * metadata row with byte counts, the resume point and the state. Tapping toggles a local expanded
 * flag, which animates in a line of bytes for each chunk and the buffer size. ProgressTrack and
 * ChunkBars each draw a 2 dp track in borderDefault with a coloured fill whose width fraction is
 * kept within 0..1. chunkColor maps each chunk state to a colour, and both the bars and the
 * expanded lines use it, so their colours agree.
 */
package com.cynoria.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.cynoria.domain.model.ChunkProgress
import com.cynoria.domain.model.ChunkState
import com.cynoria.domain.model.TransferDirection
import com.cynoria.domain.model.TransferJob
import com.cynoria.domain.model.TransferState
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastColorPalette
import com.cynoria.ui.theme.RaycastSpacing
import com.cynoria.ui.theme.RaycastType
import com.cynoria.ui.theme.progressGradient
import com.cynoria.util.HumanReadableUtils

@Composable
fun TransferCard(
    job: TransferJob,
    chunks: List<ChunkProgress>,
    speedBps: Long,
    etaMillis: Long,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    bufferSize: Int = 0
) {
    val colors = LocalRaycastColors.current
    // Because this is remember rather than a saved state, the expanded flag resets to collapsed
    // whenever the card leaves composition.
    var expanded by remember { mutableStateOf(false) }

    // Each tap flips expanded first and then calls onClick if one is given, so the card still
    // expands and collapses when onClick is null.
    RaycastCard(modifier.fillMaxWidth(), onClick = { expanded = !expanded; onClick?.invoke() }) {
        Column(verticalArrangement = Arrangement.spacedBy(RaycastSpacing.sm)) {
            // Collapsed view
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm)
            ) {
                val dir = job.direction
                // Only DOWNLOAD gets the down arrow in blue; every other direction gets the up
                // arrow in purple.
                Icon(
                    if (dir == TransferDirection.DOWNLOAD) Icons.Filled.ArrowDownward else Icons.Filled.ArrowUpward,
                    null, Modifier.size(16.dp),
                    tint = if (dir == TransferDirection.DOWNLOAD) colors.accentBlue else colors.accentPurple
                )
                // weight(1f) gives the file name whatever width is left, so speed, ETA and the
                // chevron keep their natural size while a long name is cut to one line with an
                // ellipsis.
                Text(
                    job.fileName, style = RaycastType.bodyMedium, color = colors.textPrimary,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f)
                )
                Text(HumanReadableUtils.bytesPerSecond(speedBps), style = RaycastType.labelMono, color = colors.accentBlue)
                Text(HumanReadableUtils.durationMillis(etaMillis), style = RaycastType.metaMono, color = colors.textSecondary)

                Icon(
                    if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    null, Modifier.size(18.dp), tint = colors.textTertiary
                )
            }

            // Main progress track
            ProgressTrack(job.progress, colors)

            // Chunk mini-bars
            ChunkBars(chunks, colors)

            // Metadata row
            Row(horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.md), verticalAlignment = Alignment.Top) {
                Text("${HumanReadableUtils.bytes(job.transferredBytes)} / ${HumanReadableUtils.bytes(job.totalBytes)}", style = RaycastType.metaMono, color = colors.textSecondary)
                // coerceAtLeast(1) avoids dividing by zero when totalBytes is 0, and the Long math
                // truncates: 250 of 1000 shows 25%, and 999 of 1000 shows 99%.
                if (job.resumed) Text("Resumed from ${job.resumedFromBytes * 100 / job.totalBytes.coerceAtLeast(1)}%", style = RaycastType.metaMono, color = colors.accentAmber)
                // The raw enum name is shown. FAILED shares accentStart with chunk ERROR, and any
                // state not listed falls back to textTertiary.
                Text(job.state.name, style = RaycastType.metaMono, color = when (job.state) { TransferState.COMPLETED -> colors.accentGreen; TransferState.FAILED -> colors.accentStart; TransferState.ACTIVE -> colors.accentBlue; else -> colors.textTertiary })
            }

            // Expanded detail
            AnimatedVisibility(visible = expanded, enter = expandVertically() + fadeIn(), exit = shrinkVertically() + fadeOut()) {
                Column(verticalArrangement = Arrangement.spacedBy(RaycastSpacing.xs)) {
                    // The index is the chunk's position in the list, starting at #0. The text
                    // colour matches that chunk's mini-bar.
                    chunks.forEachIndexed { index, chunk ->
                        Text(
                            "#$index ${HumanReadableUtils.bytes(chunk.transferredBytes)} / ${HumanReadableUtils.bytes(chunk.totalBytes)}",
                            style = RaycastType.metaMono, color = chunkColor(chunk.state, colors)
                        )
                    }
                    // bufferSize defaults to 0, so callers that omit it show a zero-byte buffer.
                    Text("Buffer ${HumanReadableUtils.bytes(bufferSize.toLong())}", style = RaycastType.metaMono, color = colors.textTertiary)
                }
            }
        }
    }
}

@Composable
private fun ProgressTrack(progress: Float, colors: RaycastColorPalette) {
    Box(Modifier.fillMaxWidth().height(2.dp).clip(RoundedCornerShape(1.dp)).background(colors.borderDefault)) {
        // Clamping means a progress below 0 draws no fill and one above 1 draws a full track.
        Box(Modifier.fillMaxWidth(progress.coerceIn(0f, 1f)).height(2.dp).clip(RoundedCornerShape(1.dp))
            .background(colors.progressGradient()))
    }
}

@Composable
private fun ChunkBars(chunks: List<ChunkProgress>, colors: RaycastColorPalette) {
    // With no chunks nothing is emitted, so the Column adds no empty row or extra spacing.
    if (chunks.isEmpty()) return
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.xs), verticalAlignment = Alignment.Top) {
        chunks.forEach { chunk ->
            val c = chunkColor(chunk.state, colors)
            // DONE always draws full whatever the byte counts. Otherwise the fill is the ratio, so
            // 512 of 2048 gives 0.25, and a totalBytes of 0 or less gives 0 instead of dividing by
            // zero.
            val frac = when (chunk.state) { ChunkState.DONE -> 1f; else -> if (chunk.totalBytes > 0) (chunk.transferredBytes.toFloat() / chunk.totalBytes).coerceIn(0f, 1f) else 0f }
            // weight(1f) gives every bar the same width regardless of how many bytes its chunk
            // holds.
            Box(Modifier.weight(1f).height(2.dp).clip(RoundedCornerShape(1.dp)).background(colors.borderDefault)) {
                Box(Modifier.fillMaxWidth(frac).height(2.dp).clip(RoundedCornerShape(1.dp)).background(c))
            }
        }
    }
}

/**
 * This when has no else branch, so it compiles only while these four cases cover every ChunkState;
 * a new state needs its own colour here.
 */
internal fun chunkColor(state: ChunkState, colors: RaycastColorPalette) = when (state) {
    ChunkState.PENDING -> colors.borderDefault
    ChunkState.ACTIVE -> colors.accentBlue
    ChunkState.DONE -> colors.accentGreen
    ChunkState.ERROR -> colors.accentStart
}
