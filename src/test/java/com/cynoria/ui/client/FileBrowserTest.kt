/*
 * Exercises the remote file browser against the app's own FTP server, through an AppSession that
 * is logged in before each test. setUp writes a folder d holding one file, plus files a, b and c,
 * into the served root. It then opens / and waits until the listing shows d first, so every test
 * starts from a known order. The tests cover navigation and file operations, the look of the
 * disabled Up button, and downloads and uploads that go through the transfer queue.
 */
package com.cynoria.ui.client

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.cynoria.AppSession
import com.cynoria.MainActivity
import com.cynoria.TestHost
import com.cynoria.domain.model.RemoteFile
import com.cynoria.domain.model.TransferState.COMPLETED
import com.cynoria.waitFor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class FileBrowserTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var s: AppSession
    private val vm get() = s.browser
    private val root get() = s.host.root
    private fun names() = vm.state.value.files.map { it.name }
    /**
     * Throws NoSuchElementException when the name is not in the current listing.
     */
    private fun file(name: String) = vm.state.value.files.first { it.name == name }

    @Before
    fun setUp() {
        TestHost.registerApp()
        s = AppSession()
        File(root, "d").mkdir()
        for (n in listOf("d/in", "a", "b", "c")) File(root, n).writeText(n)
        vm.open("/")
        // Directories are listed before files, and a, b, c follow in name order.
        waitFor { names() == listOf("d", "a", "b", "c") }
    }

    @After
    fun tearDown() = s.host.server.stop()

    @Test
    fun navigatesAndManagesFiles() {
        vm.navigateInto(file("d"))
        // Both the path and the listing are awaited, since the path can change before the new
        // listing arrives.
        waitFor { vm.state.value.path == "/d" && names() == listOf("in") }
        vm.navigateUp()
        waitFor { vm.state.value.path == "/" }
        vm.createFolder("n")
        waitFor { "n" in names() }
        vm.rename(file("n"), "m")
        // The renamed folder m sorts with the directory d, ahead of the files.
        waitFor { names() == listOf("d", "m", "a", "b", "c") }
        vm.delete(listOf(file("a")))
        waitFor { names() == listOf("d", "m", "b", "c") }
        vm.toggleSelect(file("b"))
        vm.toggleSelect(file("c"))
        // Runs the action the UI uses for multi-select delete, with a state holder seeded from the
        // current state; afterwards selection mode must be off.
        DeleteSelectedAction(vm, mutableStateOf(vm.state.value))()
        waitFor { names() == listOf("d", "m") && !vm.state.value.multiSelectMode }
        vm.disconnect()
        // Disconnecting through the browser must clear the client's connected profile and empty
        // the listing.
        waitFor { s.client.connectedProfile.value == null && vm.state.value.files.isEmpty() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun disabledUpButtonAtTheRootKeepsThePageColour() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Client").performClick()
        // Window-coordinate bounds match the bitmap drawn from the decor view below.
        val up = compose.onNodeWithText("Up").fetchSemanticsNode().boundsInWindow
        compose.waitForIdle()
        lateinit var page: Bitmap
        scenario.onActivity { a ->
            val v = a.window.decorView
            page = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        }
        // "Up" is a disabled Ghost button at "/": its transparent fill shows the page just inside its edge.
        val y = up.center.y.toInt()
        // Compares a pixel 2 px outside the left edge with one 4 px inside, on the vertical
        // centre; equal colours mean the disabled fill lets the page show through.
        assertEquals(page.getPixel(up.left.toInt() - 2, y), page.getPixel(up.left.toInt() + 4, y))
    }

    @Test
    fun downloadsOnlyFilesInsideTheFolderAndUploads() {
        // 300 000 random bytes make the byte-for-byte comparison meaningful.
        val data = Random.nextBytes(300_000)
        File(root, "a").writeBytes(data)
        val sheet = mutableStateOf<RemoteFile?>(file("d"))
        // The size is overridden because the listing was read when a held only its one-byte text.
        val a = file("a").copy(size = data.size.toLong())
        // A directory and a name containing ../ must enqueue nothing, so only the last call
        // creates a job, as single() below requires.
        for (f in listOf(file("d"), a.copy(name = "../a"), a)) DownloadSingleAction(f, vm, s.profile, sheet)()
        waitFor { s.jobs().any { it.state == COMPLETED } }
        // The action clears the sheet state once it has run.
        assertEquals(null, sheet.value)
        assertArrayEquals(data, File(s.jobs().single().localPath).readBytes())
        val up = File.createTempFile("upl", "").apply { writeBytes(data) }
        // The remote name is the temp file's own name, checked in the served root.
        vm.upload(s.profile.id, Uri.fromFile(up))
        waitFor { s.jobs().count { it.state == COMPLETED } == 2 }
        assertArrayEquals(data, File(root, up.name).readBytes())
        // The listing must refresh to include the uploaded file.
        waitFor { up.name in names() }
    }
}
