/*
 * Drives the Server tab of a launched MainActivity, using the activity's ServerViewModel to start
 * and stop the server while checking the state and the screen. One test has a real FTP client read
 * a 4 MiB file slowly so that connections and throughput are recorded. It then checks the masked
 * connection text and that the QR code decodes back to the address. Other tests cover the
 * configuration form, the public address lookup against a local HTTP echo, and the all-files
 * access banner. Because starting the service is left to the host, tests call
 * TestHost.startRequestedService after startServer.
 */
package com.cynoria.ui.server

import android.app.AppOpsManager
import android.provider.Settings
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.cynoria.MainActivity
import com.cynoria.TestHost
import com.cynoria.TestHost.await
import com.cynoria.domain.model.ServerConfig
import com.cynoria.ui.components.qrBitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sun.net.httpserver.HttpServer
import org.apache.commons.net.ftp.FTPClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ServerTabTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var vm: ServerViewModel

    @Before
    fun launch() {
        TestHost.registerApp()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Taking the view model from the activity's provider gives the same instance the screen
        // observes.
        scenario.onActivity { vm = ViewModelProvider(it)[ServerViewModel::class.java] }
    }

    @Test
    fun aClientDownloadingShowsInConnectionsThroughputAndTheQrCode() {
        val port = TestHost.freePort()
        // 4 shl 20 bytes of zeros, 4 MiB, so the read below lasts long enough to be sampled.
        val folder = Files.createTempDirectory("srv").toFile().apply { resolve("big.bin").writeBytes(ByteArray(4 shl 20)) }
        vm.saveConfig(ServerConfig(port, "carol", "pw", rootPath = folder.path))
        vm.startServer()
        TestHost.startRequestedService()
        // await returns the first state; a missing LAN address fails here at once.
        val lan = checkNotNull(await { vm.state.value }.lanIp)

        val ftp = FTPClient().apply { connect("127.0.0.1", port); login("carol", "pw"); enterLocalPassiveMode() }
        // Keeps polling while there are zero connections, or more than one.
        assertEquals("carol", await { vm.state.value.connections.singleOrNull()?.user })
        ftp.retrieveFileStream("big.bin").use { input ->
            val buffer = ByteArray(64 * 1024)
            // At most 64 KiB per read means at least 64 reads for 4 MiB, each followed by 40 ms,
            // roughly 2.6 s in total.
            while (input.read(buffer) > 0) Thread.sleep(40)
        }
        // Reads the final RETR reply so the control connection can still log out.
        ftp.completePendingCommand()
        // Polls until a peak above zero has been recorded.
        val state = await { vm.state.value.takeIf { it.peakBps > 0 } }
        assertTrue(state.samples.isNotEmpty() && state.avgBps > 0)
        ftp.logout(); ftp.disconnect()
        // Waits until the logout has removed the connection before checking the UI.
        await { vm.state.value.connections.takeIf { it.isEmpty() } }

        compose.onNodeWithText("QR").performClick()
        // The screen shows the password masked, while the QR content below carries no password.
        compose.onNodeWithText("ftp://carol:••••@$lan:$port").assertExists()
        val qr = qrBitmap("ftp://carol@$lan:$port")
        // RGBLuminanceSource takes packed ARGB ints, so the whole bitmap is copied row by row into
        // one array.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))
        // PURE_BARCODE tells the reader the image holds only the code, with no surrounding scene.
        assertEquals("ftp://carol@$lan:$port", QRCodeReader().decode(image, mapOf(DecodeHintType.PURE_BARCODE to true)).text)
        vm.stopServer()
    }

    @Test
    fun configSectionSavesTheFormAndKeepsThePortForAnEmptyField() {
        // The tab is one scrollable list, and items must be scrolled into composition before they
        // can be found.
        val list = compose.onNode(hasScrollAction())
        list.performScrollToNode(hasText("CONFIGURATION"))
        // Clicking the CONFIGURATION header reveals the form fields.
        compose.onNodeWithText("CONFIGURATION").performClick()
        list.performScrollToNode(hasText("Port"))
        // An emptied port field must keep the default port: the saved config equals the defaults
        // except for the username.
        compose.onNodeWithText("Port").performTextClearance()
        compose.onNodeWithText("Username").performTextReplacement("dave")
        list.performScrollToNode(hasText("Save"))
        compose.onNodeWithText("Save").performClick()
        assertEquals(ServerConfig().copy(username = "dave"), vm.state.value.config)
        assertEquals("Configuration saved.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun publicAddressComesFromTheEchoUrlAndAFailureIsNoAddress() {
        val echo = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        echo.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write("198.51.100.9\n".toByteArray()) } }
        echo.start()
        // The echo reply ends in a newline that the expected value lacks, so the stored address
        // must be trimmed.
        scenario.onActivity { it.settingsStore.publicIpUrl = "http://127.0.0.1:${echo.address.port}/" }
        vm.refreshPublicIp()
        assertEquals("198.51.100.9", await { vm.state.value.publicIp })
        echo.stop(0)
        // With the echo stopped, the lookup fails, and the state must carry an error and no
        // earlier address.
        vm.refreshPublicIp()
        await { vm.state.value.publicIpError }
        assertNull(vm.state.value.publicIp)
    }

    @Test
    fun allFilesAccessBannerHidesOnceAccessIsGranted() {
        val appOps = shadowOf(TestHost.app.getSystemService(AppOpsManager::class.java))
        val uid = TestHost.app.applicationInfo.uid
        // MODE_ERRORED makes the access check report no access, so the recreated activity shows
        // the banner.
        appOps.setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, uid, TestHost.app.packageName, AppOpsManager.MODE_ERRORED)
        scenario.recreate()
        compose.onNodeWithText("Grant access").performClick()
        // Grant access must open the system settings screen for all-files access.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(TestHost.app).nextStartedActivity.action)
        appOps.setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, uid, TestHost.app.packageName, AppOpsManager.MODE_ALLOWED)
        // Passing through STARTED to RESUMED reruns the resume path; the banner must go without
        // recreating the activity.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        compose.onNodeWithText("Grant access").assertDoesNotExist()
    }
}
