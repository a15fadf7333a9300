/*
 * Tests chunked downloads through the transfer queue against the app's FTP server. setUp throttles
 * each download connection to 1 MiB/s and enqueues a 4 MiB random file in four parts. That keeps a
 * transfer running long enough to be cancelled or cut off partway. Each test then waits on job
 * states through s.jobs(), which must hold exactly one job.
 */
package com.cynoria.ui.transfers

import android.app.NotificationManager
import com.cynoria.AppSession
import com.cynoria.TestHost
import com.cynoria.domain.model.ChunkState.DONE
import com.cynoria.domain.model.RemoteFile
import com.cynoria.domain.model.TransferState
import com.cynoria.domain.model.TransferState.*
import com.cynoria.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class TransferTest {
    private lateinit var s: AppSession
    /**
     * 4 shl 20 is 4 MiB; four connections of 1 MiB each at 1 MiB/s take about one second.
     */
    private val data = Random.nextBytes(4 shl 20)
    private val job get() = s.jobs().single()

    @Before
    fun setUp() {
        TestHost.registerApp()
        s = AppSession()
        s.host.throttle(1 shl 20)
        File(s.host.root, "f").writeBytes(data)
        val local = File.createTempFile("dlx", "").path
        // The final 4 is the chunk count asserted below.
        s.browser.downloadSingle(s.profile.id, RemoteFile("f", "/f", false, data.size.toLong()), local, 4)
        waitFor { s.jobs().isNotEmpty() }
    }

    @After
    fun tearDown() = s.host.server.stop()

    private fun until(state: TransferState) = waitFor { job.state == state }

    private fun assertWhole() = assertArrayEquals(data, File(job.localPath).readBytes())

    @Test
    fun downloadsFourRangesCoveringTheFile() {
        until(COMPLETED)
        assertWhole()
        val chunks = runBlocking { s.queue.observeChunks(job.id).first() }
        assertEquals(4, chunks.size)
        // Each chunk must start where the previous one ended, the first at 0, and be DONE, and the
        // last end must equal the file size, so the ranges cover the file with no gap or overlap.
        assertEquals(data.size.toLong(), chunks.fold(0L) { at, c -> assertEquals(at, c.startOffset); assertEquals(DONE, c.state); c.endOffset })
        s.queue.clearCompleted()
        waitFor { s.jobs().isEmpty() }
    }

    @Test
    fun cancelledDownloadResumesOnRetry() {
        waitFor { job.transferredBytes > 0 }
        s.queue.cancel(job.id)
        until(PAUSED)
        // Only the browser's own session stays logged in, and no notification says it still downloads.
        TestHost.await(5) { (s.host.server.runtime.value.connections.count { it.user != null } == 1).takeIf { it } }
        waitFor { shadowOf(TestHost.app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty() }
        val kept = job.transferredBytes
        // The cancel must land partway: some bytes kept, but not all of them.
        assertTrue(kept in 1 until data.size)
        s.queue.retry(job.id)
        until(COMPLETED)
        assertWhole()
        assertTrue(job.resumed)
        // Retry must resume from the kept byte count rather than start again at zero.
        assertEquals(kept, job.resumedFromBytes)
    }

    @Test
    fun stoppedServerFailsTheJob() {
        waitFor { job.transferredBytes > 0 }
        // Stopping the server partway must end the job as FAILED, and delete must then remove it.
        s.host.server.stop()
        until(FAILED)
        s.queue.delete(job.id)
        waitFor { s.jobs().isEmpty() }
    }
}
