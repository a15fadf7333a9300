package com.cynoria

import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import com.cynoria.data.repository.FtpServerRepository
import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.domain.model.ServerConfig
import com.cynoria.ui.client.ClientViewModel
import com.cynoria.ui.client.FileBrowserViewModel
import com.cynoria.ui.transfers.TransferQueueViewModel
import org.apache.ftpserver.impl.DefaultFtpServer
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.TransferRatePermission
import org.robolectric.Robolectric
import java.nio.file.Files

/** Polls [ok] for up to 20 s, running the main looper in between. */
fun waitFor(ok: () -> Boolean) = TestHost.await(20) { if (ok()) true else null }

fun freePort() = TestHost.freePort()

/** The app's FTP server on 127.0.0.1 serving a temp folder, and a profile that logs in to it. */
class FtpHost {
    val root = Files.createTempDirectory("ftp").toFile()
    val server = FtpServerRepository(TestHost.app)
    val profile = ConnectionProfile(name = "t", host = "127.0.0.1", port = freePort(), username = "u", password = "pw")

    init {
        val pasv = freePort()
        server.start(ServerConfig(profile.port, "u", "pw", rootPath = root.path, pasvPortStart = pasv, pasvPortEnd = pasv + 20))
    }

    /** A slow link: caps each download connection at [rate] bytes/s (the server's transfer-rate permission). */
    fun throttle(rate: Int) {
        val users = (FtpServerRepository::class.java.getDeclaredField("server").apply { isAccessible = true }
            .get(server) as DefaultFtpServer).serverContext.userManager
        users.save((users.getUserByName("u") as BaseUser).apply { authorities = authorities + TransferRatePermission(rate, 0) })
    }
}

/** The app's Hilt view models, as MainActivity gets them, with a saved profile logged in to an [FtpHost]. */
class AppSession {
    val host = FtpHost()
    private val vms = ViewModelProvider(Robolectric.buildActivity(MainActivity::class.java).create().get())
    val client = vms[ClientViewModel::class.java]
    val browser = vms[FileBrowserViewModel::class.java]
    val queue = vms[TransferQueueViewModel::class.java]
    val profile = host.profile.copy(id = 1)

    init {
        // WorkManager is a static singleton: drop the previous test's, built on that test's app.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").run { isAccessible = true; set(null, null) }
        WorkManagerImpl.setDelegate(null)
        client.save(profile)
        client.connect(profile)
        waitFor { client.profiles.value.isNotEmpty() && client.connectedProfile.value != null }
    }

    fun jobs() = queue.state.value.run { active + pending + completed }
}
