/*
 * Carries out one queued transfer job under WorkManager. enqueue registers unique work named by
 * the job id, doWork loads the job and its profile, and runChunk handles each unfinished chunk in
 * parallel through copy. Chunk progress lives in the transfer repository, which is how a later run
 * picks up where an earlier one stopped. Cancellation leaves the job PAUSED with its chunks
 * PENDING, while any other failure marks it FAILED. All of a job's notifications share one id
 * taken from the hash of the job id.
 */
package com.cynoria.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.cynoria.R
import com.cynoria.data.repository.ConnectionProfileRepository
import com.cynoria.data.repository.FtpClientRepository
import com.cynoria.data.repository.TransferRepository
import com.cynoria.domain.model.ChunkState
import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.domain.model.TransferChunk
import com.cynoria.domain.model.TransferDirection
import com.cynoria.domain.model.TransferJob
import com.cynoria.domain.model.TransferState
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.apache.commons.net.ftp.FTPClient
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile

/**
 * Runs one job of the transfer queue: a download fetches each unfinished chunk over its own FTP
 * connection at once (REST at the chunk's offset), writing it at that offset of the local file; an
 * upload sends its one chunk. Progress, state and speed of every chunk are saved as they go.
 */
class FtpTransferWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val transferRepository: TransferRepository,
    private val profileRepository: ConnectionProfileRepository,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Without an id or a stored job there is nothing to mark or notify, so the work simply
        // fails.
        val jobId = inputData.getString(KEY_JOB_ID) ?: return Result.failure()
        val job = transferRepository.getJob(jobId) ?: return Result.failure()
        notify(job, "${job.direction.name.lowercase().replaceFirstChar { it.uppercase() }}ing ${job.fileName}")
        return try {
            val profile = profileRepository.get(job.profileId) ?: throw IOException("The connection profile is gone")
            transferRepository.setState(jobId, TransferState.ACTIVE)
            // If one chunk throws, coroutineScope cancels its siblings and rethrows that chunk's
            // error here, so it lands in the generic catch below.
            coroutineScope {
                // DONE chunks are skipped, so a resumed job only fetches what is left. With none
                // left, the job is marked COMPLETED at once.
                transferRepository.getChunks(jobId).filter { it.state != ChunkState.DONE }
                    .map { chunk -> async(Dispatchers.IO) { runChunk(job, profile, chunk) } }
                    .awaitAll()
            }
            transferRepository.setState(jobId, TransferState.COMPLETED)
            notify(job, "${job.fileName} completed")
            Result.success()
        } catch (e: CancellationException) {
            // NonCancellable lets this suspending save run even though the coroutine is already
            // cancelled.
            withContext(NonCancellable) { transferRepository.interrupt(jobId, TransferState.PAUSED, ChunkState.PENDING) }
            applicationContext.getSystemService(NotificationManager::class.java)!!.cancel(jobId.hashCode())
            throw e
        } catch (e: Exception) {
            transferRepository.interrupt(jobId, TransferState.FAILED, ChunkState.ERROR, e.message ?: e.toString())
            notify(job, "${job.fileName} failed")
            Result.failure()
        }
    }

    private suspend fun runChunk(job: TransferJob, profile: ConnectionProfile, chunk: TransferChunk) {
        var current = chunk.copy(state = ChunkState.ACTIVE, speedBytesPerSec = 0)
        transferRepository.updateChunk(current)
        // Each chunk opens its own FTP session, so parallel chunks never share a control
        // connection.
        val ftp = FtpClientRepository.open(profile)
        try {
            // Resumes past the bytes already saved. A chunk starting at 1000 with 300 done
            // restarts at 1300, both on the server via REST and in the local file.
            val offset = chunk.startOffset + chunk.transferredBytes
            ftp.restartOffset = offset
            if (job.direction == TransferDirection.DOWNLOAD) {
                val input = ftp.retrieveFileStream(job.remotePath) ?: throw IOException(ftp.replyString.trim())
                // Closed on every way out, so a cancelled or failed chunk does not leave its data connection open.
                input.use {
                    // Mode rw creates the file if needed. Each chunk opens its own handle and
                    // writes from its own offset.
                    RandomAccessFile(job.localPath, "rw").use { file ->
                        file.seek(offset)
                        current = copy(input, object : OutputStream() {
                            override fun write(b: Int) = file.write(b)
                            override fun write(b: ByteArray, off: Int, len: Int) = file.write(b, off, len)
                        }, current)
                    }
                }
            } else {
                // For uploads, localPath is read as a content URI through the content resolver.
                val source = applicationContext.contentResolver.openInputStream(Uri.parse(job.localPath))
                    ?: throw IOException("Cannot read ${job.localPath}")
                source.use {
                    // Skips the same offset on the local side so the stream lines up with the REST
                    // position on the server.
                    it.skipNBytesCompat(offset)
                    val output = ftp.storeFileStream(job.remotePath) ?: throw IOException(ftp.replyString.trim())
                    current = output.use { out -> copy(it, out, current) }
                }
                // completePendingCommand reads the server's final reply to the store, and a
                // negative reply fails the chunk with its text.
                if (!ftp.completePendingCommand()) throw IOException(ftp.replyString.trim())
            }
        } finally {
            // runCatching keeps a disconnect error from replacing an exception already thrown by
            // the transfer.
            runCatching { ftp.disconnect() }
        }
        transferRepository.updateChunk(current.copy(state = ChunkState.DONE, speedBytesPerSec = 0))
    }

    /** Copies the chunk's remaining bytes, saving its progress and speed about four times a second. */
    private suspend fun copy(input: InputStream, output: OutputStream, start: TransferChunk): TransferChunk {
        var chunk = start
        // The chunk spans startOffset up to but not including endOffset, so the loop ends once
        // transferredBytes equals this length.
        val length = chunk.endOffset - chunk.startOffset
        val buffer = ByteArray(BUFFER_SIZE)
        var markTime = System.nanoTime()
        var markBytes = chunk.transferredBytes
        while (chunk.transferredBytes < length) {
            // Cancellation is checked between reads, because a blocking read does not react to it.
            currentCoroutineContext().ensureActive()
            // Reads never go past the chunk's end: with 10 000 bytes left, at most 10 000 bytes of
            // the 65 536-byte buffer are used.
            val n = input.read(buffer, 0, minOf(BUFFER_SIZE.toLong(), length - chunk.transferredBytes).toInt())
            // End of stream before the chunk is full fails the chunk, naming the absolute file
            // position reached.
            if (n < 0) throw IOException("Connection closed at byte ${chunk.startOffset + chunk.transferredBytes}")
            output.write(buffer, 0, n)
            chunk = chunk.copy(transferredBytes = chunk.transferredBytes + n)
            val now = System.nanoTime()
            if (now - markTime >= PROGRESS_INTERVAL_NANOS) {
                // Speed is the bytes moved since the last mark over the elapsed nanoseconds. 1 048
                // 576 bytes in 500 000 000 ns gives 2 097 152 bytes per second.
                val speed = (chunk.transferredBytes - markBytes) * 1_000_000_000L / (now - markTime)
                chunk = chunk.copy(speedBytesPerSec = speed)
                transferRepository.updateChunk(chunk)
                markTime = now
                markBytes = chunk.transferredBytes
            }
        }
        return chunk
    }

    private fun InputStream.skipNBytesCompat(n: Long) {
        var left = n
        while (left > 0) {
            // skip may move fewer bytes than asked, so it loops. A result of zero or less is taken
            // to mean the file is too short.
            val skipped = skip(left)
            if (skipped <= 0) throw IOException("Local file is shorter than $n bytes")
            left -= skipped
        }
    }

    private fun notify(job: TransferJob, text: String) {
        val manager = applicationContext.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, applicationContext.getString(R.string.transfer_channel_name), NotificationManager.IMPORTANCE_LOW)
                .apply { description = applicationContext.getString(R.string.transfer_channel_description) }
        )
        // The notification id is the hash of the job id, so each message replaces the job's
        // previous one and the cancel in doWork removes it.
        manager.notify(
            job.id.hashCode(),
            NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(applicationContext.getString(R.string.app_name))
                .setContentText(text)
                .build(),
        )
    }

    companion object {
        const val KEY_JOB_ID = "job_id"
        private const val CHANNEL_ID = "transfers"
        private const val BUFFER_SIZE = 64 * 1024
        private const val PROGRESS_INTERVAL_NANOS = 250_000_000L

        /** Queues the job under its id as unique work, replacing an earlier run of it. */
        fun enqueue(workManager: WorkManager, jobId: String) {
            // REPLACE cancels any run already under this name and starts the new request in its
            // place.
            workManager.enqueueUniqueWork(
                jobId,
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<FtpTransferWorker>().setInputData(workDataOf(KEY_JOB_ID to jobId)).build(),
            )
        }
    }
}
