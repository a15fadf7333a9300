/*
 * Renders the transfer queue as one scrolling list: a summary row with the active-job count and
 * combined speed, then ACTIVE, QUEUED and COMPLETED sections, or a placeholder when all three
 * lists are empty. TransferQueueScreen collects the view model's state and passes the view model
 * down to each TransferRow. Each row subscribes to its own job's chunk flow and turns those chunks
 * into ChunkProgress values. From them it derives the speed and ETA that TransferCard shows.
 * Button clicks go back to the view model through cancel, retry, delete and clearCompleted.
 */
package com.cynoria.ui.transfers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cynoria.domain.model.ChunkProgress
import com.cynoria.domain.model.ChunkState
import com.cynoria.domain.model.TransferJob
import com.cynoria.domain.model.TransferState
import com.cynoria.ui.components.RaycastButton
import com.cynoria.ui.components.RaycastButtonStyle
import com.cynoria.ui.components.TransferCard
import com.cynoria.ui.theme.RaycastSpacing
import com.cynoria.ui.theme.RaycastType
import com.cynoria.ui.theme.LocalRaycastColors

@Composable
fun TransferQueueScreen(viewModel: TransferQueueViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    val colors = LocalRaycastColors.current

    val activeJobs = state.active
    val activeCount = activeJobs.size
    // Recomputed only when the active list or the speed map changes; an active job with no entry
    // in speeds adds 0, so jobs at 500 B/s and with no entry give 500.
    val aggregateBps = remember(activeJobs, state.speeds) {
        var sum = 0L
        for (job in state.active) {
            sum += state.speeds[job.id] ?: 0L
        }
        sum
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(colors.surface),
        contentPadding = PaddingValues(RaycastSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(RaycastSpacing.md),
    ) {
        item {
            Row(
                horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("$activeCount active", style = RaycastType.labelMono.copy(color = colors.textSecondary))
                // The sum is shown as raw bytes per second with no unit scaling.
                Text("$aggregateBps B/s", style = RaycastType.metaMono.copy(color = colors.textTertiary))
            }
        }

        // Only when all three lists are empty; the sections below then add nothing, so the list
        // holds just the summary row and this placeholder.
        if (state.active.isEmpty() && state.pending.isEmpty() && state.completed.isEmpty()) {
            item { EmptyState() }
        }

        if (state.active.isNotEmpty()) {
            item { SectionHeader("ACTIVE", state.active.size) }
            // Keys must be unique across the whole LazyColumn, not just this section, so the same
            // job id appearing in two lists would make Compose throw.
            items(state.active, key = { it.id }) { job ->
                TransferRow(job, viewModel, isActive = true)
            }
        }

        if (state.pending.isNotEmpty()) {
            item { SectionHeader("QUEUED", state.pending.size) }
            items(state.pending, key = { it.id }) { job ->
                TransferRow(job, viewModel, isActive = false)
            }
        }

        if (state.completed.isNotEmpty()) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) { SectionHeader("COMPLETED", state.completed.size) }
                    // Clearing completed jobs goes to the view model; the list shrinks only when
                    // the new state is collected.
                    RaycastButton("Clear all", onClick = viewModel::clearCompleted, style = RaycastButtonStyle.Ghost)
                }
            }
            items(state.completed, key = { it.id }) { job ->
                TransferRow(job, viewModel, isActive = false)
            }
        }
    }
}

/**
 * Section title followed by its item count in a dimmer colour; the top padding separates it from
 * the previous section.
 */
@Composable
private fun SectionHeader(label: String, count: Int) {
    val colors = LocalRaycastColors.current
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = RaycastSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, style = RaycastType.labelMono.copy(color = colors.textSecondary))
        Text("$count", style = RaycastType.labelMono.copy(color = colors.textTertiary))
    }
}

@Composable
private fun TransferRow(
    job: TransferJob,
    viewModel: TransferQueueViewModel,
    isActive: Boolean,
) {
    // Each row holds its own subscription, starting from an empty list so the card can draw before
    // the first emission.
    val chunks by viewModel.observeChunks(job.id).collectAsState(initial = emptyList())
    // Chunk size is taken as endOffset minus startOffset, so offsets 0 and 1048576 give 1048576
    // bytes.
    val chunkProgress = chunks.map {
        ChunkProgress(
            index = it.index,
            state = it.state,
            transferredBytes = it.transferredBytes,
            totalBytes = it.endOffset - it.startOffset,
            speedBytesPerSec = it.speedBytesPerSec,
        )
    }

    // Only ACTIVE chunks count toward this speed, which is computed per row and not from the
    // speeds map behind the header total.
    val jobSpeedBps = chunkProgress
        .filter { it.state == ChunkState.ACTIVE }
        .sumOf { it.speedBytesPerSec }
    // Clamped so the remaining count stays non-negative when transferredBytes exceeds totalBytes.
    val remainingBytes = (job.totalBytes - job.transferredBytes).coerceAtLeast(0)
    // For example, 5,000,000 bytes left at 1,000,000 B/s gives 5000 ms; zero speed yields 0
    // instead of dividing by zero.
    val etaMs = if (jobSpeedBps > 0) (remainingBytes * 1000) / jobSpeedBps else 0L

    Column {
        TransferCard(
            job = job,
            chunks = chunkProgress,
            speedBps = jobSpeedBps,
            etaMillis = etaMs,
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = RaycastSpacing.xs),
            horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm),
        ) {
            // Active rows get Cancel; other rows get Retry only when FAILED or PAUSED, which
            // covers completed-list jobs too, and every row gets Remove.
            if (isActive) {
                RaycastButton(
                    "Cancel",
                    onClick = { viewModel.cancel(job.id) },
                    style = RaycastButtonStyle.Destructive,
                )
            } else if (job.state == TransferState.FAILED || job.state == TransferState.PAUSED) {
                RaycastButton(
                    "Retry",
                    onClick = { viewModel.retry(job.id) },
                    style = RaycastButtonStyle.Primary,
                )
            }
            RaycastButton(
                "Remove",
                onClick = { viewModel.delete(job.id) },
                style = RaycastButtonStyle.Secondary,
            )
        }
    }
}

@Composable
private fun EmptyState() {
    val colors = LocalRaycastColors.current
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 64.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(RaycastSpacing.md),
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(Icons.Filled.Bolt, null, modifier = Modifier.size(32.dp), tint = colors.accentStart)
        Text("No transfers yet", style = RaycastType.bodyMedium.copy(color = colors.textSecondary))
        Text("Start one by browsing files in the Client tab", style = RaycastType.metaMono.copy(color = colors.textTertiary))
    }
}
