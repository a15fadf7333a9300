package com.cynoria.domain.usecase

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.work.WorkManager
import com.cynoria.data.repository.FtpClientRepository
import com.cynoria.data.repository.TransferRepository
import com.cynoria.domain.model.ChunkState
import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.domain.model.RemoteFile
import com.cynoria.domain.model.TransferChunk
import com.cynoria.domain.model.TransferDirection
import com.cynoria.domain.model.TransferJob
import com.cynoria.domain.model.TransferState
import com.cynoria.worker.FtpTransferWorker
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.first
import java.io.File
import java.util.UUID
import javax.inject.Inject

/** Logs in with a profile; the result holds the server's start folder. */
class ConnectClientUseCase @Inject constructor(private val clientRepo: FtpClientRepository) {
    suspend operator fun invoke(profile: ConnectionProfile): Result<String> = runCatching { clientRepo.connect(profile) }
}

/** Lists a remote folder, folders first, then by name. */
class ListDirectoryUseCase @Inject constructor(private val clientRepo: FtpClientRepository) {
    suspend operator fun invoke(path: String): Result<List<RemoteFile>> = runCatching {
        clientRepo.list(path).sortedWith(compareBy<RemoteFile> { !it.isDirectory }.thenBy { it.name.lowercase() })
    }
}

/** Records a download job of [chunkCount] byte ranges and hands it to the transfer worker. */
class DownloadFileUseCase @Inject constructor(
    private val transferRepository: TransferRepository,
    private val workManager: WorkManager,
) {
    suspend operator fun invoke(profileId: Long, file: RemoteFile, localPath: String, chunkCount: Int): String {
        val id = UUID.randomUUID().toString()
        val chunks = splitRanges(file.size, chunkCount).mapIndexed { i, (start, end) -> TransferChunk(id, i, start, end) }
        transferRepository.create(
            TransferJob(id, profileId, file.name, file.path, localPath, TransferDirection.DOWNLOAD, TransferState.QUEUED, file.size, chunkCount = chunks.size),
            chunks,
        )
        FtpTransferWorker.enqueue(workManager, id)
        return id
    }

    companion object {
        /** [count] ranges [start, end) that cover [size] bytes, the last one taking the remainder. */
        fun splitRanges(size: Long, count: Int): List<Pair<Long, Long>> {
            val k = count.coerceAtLeast(1).toLong().coerceAtMost(size.coerceAtLeast(1))
            val part = size / k
            return (0 until k).map { i -> i * part to if (i == k - 1) size else (i + 1) * part }
        }
    }
}

/** Records an upload of a local document into [remoteDir] as one job of the transfer queue. */
class UploadFileUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val transferRepository: TransferRepository,
    private val workManager: WorkManager,
) {
    suspend operator fun invoke(profileId: Long, localUri: Uri, remoteDir: String): String {
        var name = localUri.lastPathSegment ?: "upload"
        var size = localUri.path?.let { File(it).length() } ?: 0L
        context.contentResolver.query(localUri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 }?.let { name = cursor.getString(it) }
                cursor.getColumnIndex(OpenableColumns.SIZE).takeIf { it >= 0 }?.let { size = cursor.getLong(it) }
            }
        }
        val id = UUID.randomUUID().toString()
        transferRepository.create(
            TransferJob(id, profileId, name, FtpClientRepository.child(remoteDir, name), localUri.toString(), TransferDirection.UPLOAD, TransferState.QUEUED, size),
            listOf(TransferChunk(id, 0, 0, size)),
        )
        FtpTransferWorker.enqueue(workManager, id)
        return id
    }

    /** Returns once job [id] is neither QUEUED nor ACTIVE, or is gone. */
    suspend fun awaitEnd(id: String) {
        transferRepository.jobs.first { jobs -> jobs.none { it.id == id && (it.state == TransferState.QUEUED || it.state == TransferState.ACTIVE) } }
    }
}

/** Runs a PAUSED or FAILED job again from the bytes its chunks already hold. */
class ResumeTransferUseCase @Inject constructor(
    private val transferRepository: TransferRepository,
    private val workManager: WorkManager,
) {
    suspend operator fun invoke(jobId: String) {
        val job = transferRepository.getJob(jobId) ?: return
        if (job.state != TransferState.PAUSED && job.state != TransferState.FAILED) return
        transferRepository.interrupt(jobId, TransferState.QUEUED, ChunkState.PENDING)
        val saved = transferRepository.getJob(jobId) ?: return
        transferRepository.updateJob(saved.copy(resumed = true, resumedFromBytes = saved.transferredBytes))
        FtpTransferWorker.enqueue(workManager, jobId)
    }
}
