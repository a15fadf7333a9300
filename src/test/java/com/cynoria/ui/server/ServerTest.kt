/*
 * Starts the app's FTP server through ServerViewModel and a service created by TestHost, then
 * talks to it with Commons Net clients on 127.0.0.1. Every test shares a temp folder holding a.txt
 * and a free port picked when the test instance is built. start saves the config, requests and
 * creates the service, and waits until the status leaves STOPPED. The cases cover normal serving
 * with passive-range and connection limits, FTPS with anonymous login, and the error reported when
 * the port is taken.
 */
package com.cynoria.ui.server

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.cynoria.MainActivity
import com.cynoria.TestHost
import com.cynoria.TestHost.await
import com.cynoria.data.local.SettingsStore
import com.cynoria.data.repository.ServerStatus
import com.cynoria.domain.model.ServerConfig
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPSClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ConnectException
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ServerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var vm: ServerViewModel
    private lateinit var folder: File
    /**
     * freePort closes its probe socket, so the port is free but not reserved until the server
     * binds it.
     */
    private val port = TestHost.freePort()

    @Before
    fun launch() {
        TestHost.registerApp()
        folder = tmp.newFolder("shared").apply { resolve("a.txt").writeText("hello") }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { vm = ViewModelProvider(it)[ServerViewModel::class.java] }
    }

    private fun start(config: ServerConfig): ServerScreenState {
        vm.saveConfig(config)
        vm.startServer()
        TestHost.startRequestedService()
        // Returns whichever of RUNNING or ERROR the service reports first.
        return await { vm.state.value.takeIf { it.status != ServerStatus.STOPPED } }
    }

    private fun client(user: String, password: String, ftp: FTPClient = FTPClient()) = ftp.apply {
        connect("127.0.0.1", port)
        // AUTH TLS must come before login; PBSZ 0 and PROT P then encrypt the data connections
        // too.
        if (this is FTPSClient) execAUTH("TLS").also { execPBSZ(0); execPROT("P") }
        assertTrue(login(user, password))
        enterLocalPassiveMode()
        // Binary type keeps transferred bytes unchanged for exact comparison.
        setFileType(FTP.BINARY_FILE_TYPE)
    }

    @Test
    fun startServesTheSavedSettingsAndStopClosesThePort() {
        // The arguments are positional; the asserts below read 50200..50210 as the passive port
        // range and 1 as the connection cap.
        val config = ServerConfig(port, "alice", "secret", "", folder.path, 50200, 50210, 1, false, 3, false)
        assertEquals(ServerStatus.RUNNING, start(config).status)

        val ftp = client("alice", "secret")
        assertEquals(listOf("a.txt"), ftp.listNames().toList())
        assertTrue(ftp.passivePort in 50200..50210)
        val got = ByteArrayOutputStream().also { ftp.retrieveFile("a.txt", it) }
        assertArrayEquals("hello".toByteArray(), got.toByteArray())
        assertTrue(ftp.storeFile("up.bin", byteArrayOf(1, 2, 3).inputStream()))
        assertArrayEquals(byteArrayOf(1, 2, 3), folder.resolve("up.bin").readBytes())
        // 234 is the reply that accepts AUTH, so any other code means TLS was refused.
        assertFalse("AUTH TLS is refused without FTPS", FTPClient().apply { connect("127.0.0.1", port) }.sendCommand("AUTH", "TLS") == 234)
        // With the first client still logged in, a second login must get a 421 reply, which
        // Commons Net raises as an exception.
        val second = runCatching { FTPClient().apply { connect("127.0.0.1", port) }.login("alice", "secret") }
        assertTrue("max connections is 1", second.exceptionOrNull()?.message.orEmpty().contains("421"))
        // Disconnecting frees the single slot, so the next two logins get normal replies.
        ftp.disconnect()
        assertFalse(FTPClient().apply { connect("127.0.0.1", port) }.login("alice", "wrong"))
        assertFalse(FTPClient().apply { connect("127.0.0.1", port) }.login("anonymous", "x@y"))

        vm.stopServer()
        await { vm.state.value.status.takeIf { it == ServerStatus.STOPPED } }
        // After stop, nothing listens on the port, so connect is refused.
        assertTrue(runCatching { FTPClient().connect("127.0.0.1", port) }.exceptionOrNull() is ConnectException)

        scenario.recreate()
        // The saved settings must outlive the activity and equal the config given to start.
        assertEquals(config, SettingsStore(TestHost.app).config.value)
    }

    @Test
    fun ftpsAndAnonymousLoginWhenSwitchedOn() {
        start(ServerConfig(port, "bob", "pw", "", folder.path, anonymous = true, ftps = true))
        // FTPSClient(false) is explicit mode: a plain connect, then AUTH TLS inside client().
        val tls = client("bob", "pw", FTPSClient(false))
        assertEquals(listOf("a.txt"), tls.listNames().toList())
        assertTrue(client("anonymous", "guest@x").listNames().contains("a.txt"))
        vm.stopServer()
    }

    @Test
    fun aPortInUseIsAnErrorWithItsReason() {
        // Holding the port open makes the bind fail, and the error message must name the cause.
        ServerSocket(port).use {
            val state = start(ServerConfig(port, rootPath = folder.path))
            assertEquals(ServerStatus.ERROR, state.status)
            assertTrue(state.errorMessage!!, state.errorMessage!!.contains("in use"))
        }
    }
}
