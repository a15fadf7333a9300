/*
 * Runs the app under Robolectric as a live host rather than as a check. It saves a port and folder
 * from system properties into the settings store, walks the three tabs printing every text node,
 * then presses Start on the Server tab. Robolectric does not start services by itself, so TestHost
 * creates the requested service after the click, and only then does the UI show Running. The
 * method then keeps the main looper turning for the requested seconds so the server keeps
 * answering real FTP clients.
 */
package com.cynoria

import android.os.Environment
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The app's start on this machine (see README): not a test, run with -Dtest=AppHost. Launches
 * MainActivity, prints the tabs, presses Start, creates the requested service as the system would,
 * and keeps the server serving for -Dhost.seconds seconds.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        TestHost.registerApp()
        // The settings are saved before any tab is clicked, so the server that Start launches
        // reads the overridden port and folder; without host.port the saved port is kept.
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val store = activity.settingsStore
            // Without host.folder this is the shared storage volume that registerApp adds.
            val folder = System.getProperty("host.folder") ?: Environment.getExternalStorageDirectory().path
            store.saveConfig(store.config.value.copy(port = Integer.getInteger("host.port", store.config.value.port), rootPath = folder))
        }
        for (tab in listOf("Server", "Client", "Transfers")) {
            compose.onNodeWithText(tab).performClick()
            // useUnmergedTree keeps each Text node separate, so texts yields one line per label
            // instead of merged content.
            println("== $tab tab ==\n" + texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).joinToString("\n"))
        }
        compose.onNodeWithText("Server").performClick()
        compose.onNodeWithText("Start").performClick()
        // Pressing Start only asks the system for FtpServerService; the shadow records that
        // intent, and this call creates and starts the service, which is what moves the status to
        // Running.
        TestHost.startRequestedService()
        compose.waitForIdle()
        // Fails at once if nothing reads Running, instead of waiting out the full serving time
        // with nothing listening.
        compose.onAllNodesWithText("Running").fetchSemanticsNodes().ifEmpty { error("the server did not start") }
        val shown = texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("== Serving ==\n" + shown.filter { it.startsWith("LAN") || it.startsWith("Serving") || it == "Running" }.joinToString("\n"))
        // A second launch reads the same settings store, so the printed port, credentials and
        // folder are the ones saved at the top.
        ActivityScenario.launch(MainActivity::class.java).onActivity {
            val c = it.settingsStore.config.value
            println("Connect: ftp://${c.username}@127.0.0.1:${c.port} (password ${c.password}); serving ${c.rootPath} for ${System.getProperty("host.seconds", "60")} s")
        }
        // host.seconds defaults to 60, giving a 60000 ms loop unless overridden.
        val end = System.currentTimeMillis() + 1000L * Integer.getInteger("host.seconds", 60)
        while (System.currentTimeMillis() < end) {
            // Idling the main looper every 200 ms lets posted main-thread work run while this
            // thread otherwise only sleeps.
            ShadowLooper.idleMainLooper()
            Thread.sleep(200)
        }
    }

    /**
     * Depth-first: a node's own Text values come before its children's, in child order, and a node
     * without Text adds nothing of its own.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
