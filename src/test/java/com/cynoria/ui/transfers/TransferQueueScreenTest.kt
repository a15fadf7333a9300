/*
 * Seeds the app's database with two active download jobs before the activity opens, then checks
 * the Transfers header. The rows go through a separate Room handle, so the database name has to be
 * the one the app reads, and the handle is closed first.
 */
package com.cynoria.ui.transfers

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import com.cynoria.MainActivity
import com.cynoria.TestHost
import com.cynoria.data.local.AppDatabase
import com.cynoria.domain.model.ChunkState
import com.cynoria.domain.model.TransferChunk
import com.cynoria.domain.model.TransferDirection
import com.cynoria.domain.model.TransferJob
import com.cynoria.domain.model.TransferState
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransferQueueScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun headerCountsActiveJobsAndSumsTheirSpeeds() {
        TestHost.registerApp()
        val db = Room.databaseBuilder(TestHost.app, AppDatabase::class.java, "cynoria.db").build()
        runBlocking {
            // Job a has chunks at 1000 and 500 B/s and job b one at 1500, so the header must read
            // 2 active and 1000 + 500 + 1500 = 3000 B/s.
            for ((id, speeds) in listOf("a" to listOf(1000L, 500L), "b" to listOf(1500L))) {
                val job = TransferJob(id, 1, "$id.bin", "/$id.bin", "/tmp/$id.bin", TransferDirection.DOWNLOAD, TransferState.ACTIVE, 100)
                db.transferDao().insert(job, speeds.mapIndexed { i, s -> TransferChunk(id, i, 0, 10, 1, ChunkState.ACTIVE, s) })
            }
        }
        // Closing releases the database file before the app opens it.
        db.close()
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Transfers").performClick()
        compose.onNodeWithText("2 active").assertExists()
        compose.onNodeWithText("3000 B/s").assertExists()
    }
}
