/*
 * Exposes the transfer queue as a StateFlow, sorted into sections from the repository's jobs and
 * live speeds. User actions go to WorkManager, the repository and the resume use case. Cancelling
 * and deleting both cancel the unique work named by the job id before changing the stored job.
 */
package com.cynoria.ui.transfers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import com.cynoria.data.repository.TransferRepository
import com.cynoria.domain.model.ChunkState
import com.cynoria.domain.model.TransferChunk
import com.cynoria.domain.model.TransferJob
import com.cynoria.domain.model.TransferState
import com.cynoria.domain.usecase.ResumeTransferUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The queue by section; [speeds] holds each running job's speed, the sum of its active chunks. */
data class TransferQueueState(
    val active: List<TransferJob> = emptyList(),
    val pending: List<TransferJob> = emptyList(),
    val completed: List<TransferJob> = emptyList(),
    val speeds: Map<String, Long> = emptyMap(),
)

@HiltViewModel
class TransferQueueViewModel @Inject constructor(
    private val repository: TransferRepository,
    private val workManager: WorkManager,
    private val resumeUseCase: ResumeTransferUseCase,
) : ViewModel() {
    /**
     * Pending gathers queued, paused and failed jobs. Each section keeps the repository's order,
     * and a job in any other state is listed in no section.
     */
    val state: StateFlow<TransferQueueState> = combine(repository.jobs, repository.activeSpeeds) { jobs, speeds ->
        TransferQueueState(
            active = jobs.filter { it.state == TransferState.ACTIVE },
            pending = jobs.filter { it.state == TransferState.QUEUED || it.state == TransferState.PAUSED || it.state == TransferState.FAILED },
            completed = jobs.filter { it.state == TransferState.COMPLETED },
            speeds = speeds,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, TransferQueueState())

    /**
     * Filled lazily by observeChunks and kept for the view model's lifetime.
     */
    private val chunkFlows = mutableMapOf<String, Flow<List<TransferChunk>>>()

    /** The chunks of a job; one flow per job, so a row keeps its collection across recompositions. */
    fun observeChunks(id: String): Flow<List<TransferChunk>> = chunkFlows.getOrPut(id) { repository.observeChunks(id) }

    /** Stops a running job; its chunks keep their bytes and it waits as PAUSED. */
    fun cancel(id: String) {
        // The unique work name is the job id, matching how FtpTransferWorker.enqueue registers the
        // job.
        workManager.cancelUniqueWork(id)
        viewModelScope.launch { repository.interrupt(id, TransferState.PAUSED, ChunkState.PENDING) }
    }

    fun retry(id: String) {
        // Resuming is left to the use case, launched in the view model scope, so it is dropped if
        // the view model is cleared before it finishes.
        viewModelScope.launch { resumeUseCase(id) }
    }

    fun delete(id: String) {
        workManager.cancelUniqueWork(id)
        viewModelScope.launch { repository.delete(id) }
    }

    fun clearCompleted() {
        viewModelScope.launch { repository.clearCompleted() }
    }
}
