package com.cynoria

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.cynoria.service.FtpServerService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import java.net.ServerSocket

/** Plays the parts of the Android host that Robolectric leaves out. */
object TestHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** A shared storage volume, and the app's package known under its uid: all-files access is looked up that way. */
    fun registerApp() {
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app.packageManager).setPackagesForUid(app.applicationInfo.uid, app.packageName)
    }

    /** Polls [value] (running the main looper meanwhile) until it is non-null, for up to [seconds]. */
    fun <T : Any> await(seconds: Int = 15, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    fun freePort(): Int = ServerSocket(0).use { it.localPort }

    /** Creates and starts the service that the app last asked for, as the system would. */
    fun startRequestedService(): FtpServerService {
        val intent: Intent = checkNotNull(shadowOf(app).nextStartedService) { "no service was started" }
        return Robolectric.buildService(FtpServerService::class.java, intent).create().startCommand(0, 1).get()
    }
}
