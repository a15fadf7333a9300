/*
 * Room database of connection profiles, transfer jobs and their chunks, with one DAO for profiles
 * and one for transfers. A job's transferredBytes is not added to directly; sumTransferred
 * recomputes it from the job's chunks, so callers save a chunk first and then re-sum. Queries that
 * return a Flow are re-emitted by Room whenever a table they read changes.
 */
package com.cynoria.data.local

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert
import com.cynoria.domain.model.ChunkState
import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.domain.model.TransferChunk
import com.cynoria.domain.model.TransferJob
import com.cynoria.domain.model.TransferState
import kotlinx.coroutines.flow.Flow

@Database(entities = [ConnectionProfile::class, TransferJob::class, TransferChunk::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun profileDao(): ProfileDao
    abstract fun transferDao(): TransferDao
}

@Dao
interface ProfileDao {
    @Query("SELECT * FROM connection_profiles ORDER BY name")
    fun observeAll(): Flow<List<ConnectionProfile>>

    @Query("SELECT * FROM connection_profiles WHERE id = :id")
    suspend fun get(id: Long): ConnectionProfile?

    @Upsert
    suspend fun upsert(profile: ConnectionProfile): Long

    @Delete
    suspend fun delete(profile: ConnectionProfile)
}

@Dao
interface TransferDao {
    @Query("SELECT * FROM transfer_jobs ORDER BY createdAt")
    fun observeJobs(): Flow<List<TransferJob>>

    /**
     * `index` is quoted because INDEX is an SQL keyword; chunks come back in ascending index
     * order.
     */
    @Query("SELECT * FROM transfer_chunks WHERE jobId = :jobId ORDER BY `index`")
    fun observeChunks(jobId: String): Flow<List<TransferChunk>>

    @Query("SELECT * FROM transfer_chunks WHERE state = :state")
    fun observeChunksIn(state: ChunkState): Flow<List<TransferChunk>>

    @Query("SELECT * FROM transfer_jobs WHERE id = :id")
    suspend fun getJob(id: String): TransferJob?

    @Query("SELECT * FROM transfer_chunks WHERE jobId = :jobId ORDER BY `index`")
    suspend fun getChunks(jobId: String): List<TransferChunk>

    /**
     * REPLACE deletes a row whose primary key clashes and inserts the new one, so re-creating a
     * job under an existing id overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertJob(job: TransferJob)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChunks(chunks: List<TransferChunk>)

    /**
     * The job and its chunks are written in one transaction, so a failure while inserting the
     * chunks also rolls back the job.
     */
    @Transaction
    suspend fun insert(job: TransferJob, chunks: List<TransferChunk>) {
        insertJob(job)
        insertChunks(chunks)
    }

    @Update
    suspend fun updateJob(job: TransferJob)

    @Update
    suspend fun updateChunk(chunk: TransferChunk)

    /**
     * The job total is recomputed from its chunks rather than adding deltas, and COALESCE makes a
     * job with no chunks read 0 instead of NULL. For example, chunks at 100 and 250 bytes give
     * 350.
     */
    @Query("UPDATE transfer_jobs SET transferredBytes = (SELECT COALESCE(SUM(transferredBytes), 0) FROM transfer_chunks WHERE jobId = :id) WHERE id = :id")
    suspend fun sumTransferred(id: String)

    @Query("UPDATE transfer_jobs SET state = :state, error = :error WHERE id = :id")
    suspend fun setState(id: String, state: TransferState, error: String?)

    /**
     * Every chunk of the job that is not in the done state takes the new state and has its speed
     * set to 0; done defaults to DONE, so finished chunks keep their state.
     */
    @Query("UPDATE transfer_chunks SET state = :state, speedBytesPerSec = 0 WHERE jobId = :jobId AND state != :done")
    suspend fun setOpenChunksState(jobId: String, state: ChunkState, done: ChunkState = ChunkState.DONE)

    @Query("DELETE FROM transfer_chunks WHERE jobId = :id")
    suspend fun deleteChunks(id: String)

    @Query("DELETE FROM transfer_jobs WHERE id = :id")
    suspend fun deleteJob(id: String)

    /**
     * Chunks must be deleted before the jobs of that state, because the subquery finds them
     * through those jobs and would match nothing once the jobs are gone.
     */
    @Query("DELETE FROM transfer_chunks WHERE jobId IN (SELECT id FROM transfer_jobs WHERE state = :state)")
    suspend fun deleteChunksOfState(state: TransferState)

    @Query("DELETE FROM transfer_jobs WHERE state = :state")
    suspend fun deleteJobsOfState(state: TransferState)
}
