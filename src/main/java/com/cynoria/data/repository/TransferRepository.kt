package com.cynoria.data.repository

import com.cynoria.data.local.TransferDao
import com.cynoria.domain.model.ChunkState
import com.cynoria.domain.model.TransferChunk
import com.cynoria.domain.model.TransferJob
import com.cynoria.domain.model.TransferState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/** The transfer queue: jobs and the byte ranges (chunks) they are made of, in the app's database. */
@Singleton
class TransferRepository @Inject constructor(private val dao: TransferDao) {
    val jobs: Flow<List<TransferJob>> = dao.observeJobs()

    /** The speed of each job that has running chunks: the sum of those chunks' speeds. */
    val activeSpeeds: Flow<Map<String, Long>> = dao.observeChunksIn(ChunkState.ACTIVE)
        .map { chunks -> chunks.groupBy { it.jobId }.mapValues { (_, c) -> c.sumOf { it.speedBytesPerSec } } }

    fun observeChunks(jobId: String): Flow<List<TransferChunk>> = dao.observeChunks(jobId)

    suspend fun create(job: TransferJob, chunks: List<TransferChunk>) = dao.insert(job, chunks)

    suspend fun getJob(id: String): TransferJob? = dao.getJob(id)

    suspend fun getChunks(jobId: String): List<TransferChunk> = dao.getChunks(jobId)

    suspend fun updateJob(job: TransferJob) = dao.updateJob(job)

    /** Saves a chunk's progress and the job's total of transferred bytes. */
    suspend fun updateChunk(chunk: TransferChunk) {
        dao.updateChunk(chunk)
        dao.sumTransferred(chunk.jobId)
    }

    suspend fun setState(id: String, state: TransferState, error: String? = null) = dao.setState(id, state, error)

    /** Ends a run that did not finish: the job takes [state], its unfinished chunks [chunkState], bytes kept. */
    suspend fun interrupt(id: String, state: TransferState, chunkState: ChunkState, error: String? = null) {
        dao.setOpenChunksState(id, chunkState)
        dao.sumTransferred(id)
        dao.setState(id, state, error)
    }

    suspend fun delete(id: String) {
        dao.deleteChunks(id)
        dao.deleteJob(id)
    }

    suspend fun clearCompleted() {
        dao.deleteChunksOfState(TransferState.COMPLETED)
        dao.deleteJobsOfState(TransferState.COMPLETED)
    }
}
