package com.cynoria.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One entry of a remote listing; [path] is absolute on the server. */
data class RemoteFile(
    val name: String,
    val path: String,
    val isDirectory: Boolean,
    val size: Long = 0L,
    val modifiedMillis: Long = 0L,
)

/** A saved FTP server to connect to; [chunkCount] is how many parallel ranges a download uses. */
@Entity(tableName = "connection_profiles")
data class ConnectionProfile(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val host: String,
    val port: Int = 21,
    val username: String,
    val password: String,
    val chunkCount: Int = 4,
)

enum class TransferDirection { DOWNLOAD, UPLOAD }

enum class TransferState { QUEUED, ACTIVE, PAUSED, COMPLETED, FAILED }

enum class ChunkState { PENDING, ACTIVE, DONE, ERROR }

/** A queued, running or finished transfer; its byte ranges are [TransferChunk] rows. */
@Entity(tableName = "transfer_jobs")
data class TransferJob(
    @PrimaryKey val id: String,
    val profileId: Long,
    val fileName: String,
    val remotePath: String,
    val localPath: String,
    val direction: TransferDirection,
    val state: TransferState,
    val totalBytes: Long,
    val transferredBytes: Long = 0L,
    val chunkCount: Int = 1,
    val resumed: Boolean = false,
    val resumedFromBytes: Long = 0L,
    val error: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
) {
    val progress: Float get() = if (totalBytes > 0) transferredBytes.toFloat() / totalBytes else 0f
}

/** The byte range [startOffset, endOffset) of a job, fetched over its own connection. */
@Entity(tableName = "transfer_chunks", primaryKeys = ["jobId", "index"])
data class TransferChunk(
    val jobId: String,
    val index: Int,
    val startOffset: Long,
    val endOffset: Long,
    val transferredBytes: Long = 0L,
    val state: ChunkState = ChunkState.PENDING,
    val speedBytesPerSec: Long = 0L,
)

data class ChunkProgress(
    val index: Int,
    val state: ChunkState,
    val transferredBytes: Long,
    val totalBytes: Long,
    val speedBytesPerSec: Long,
)

data class SpeedSample(val bytesPerSecond: Long, val timestampMillis: Long = System.currentTimeMillis())

data class ServerConfig(
    val port: Int = 2121,
    val username: String = "cynoria",
    val password: String = "cynoria",
    /** The document tree the folder picker chose; empty for the default folder. */
    val rootUri: String = "",
    /** The file path the server serves; empty for the default folder. */
    val rootPath: String = "",
    val pasvPortStart: Int = 50000,
    val pasvPortEnd: Int = 50100,
    val maxConnections: Int = 10,
    val anonymous: Boolean = false,
    val chunkCount: Int = 4,
    val ftps: Boolean = false,
)
