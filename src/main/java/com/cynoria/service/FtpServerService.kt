/*
 * Runs the FTP server as a foreground service. Each start command posts an ongoing notification,
 * promotes the service to the foreground, then starts serverRepository with the config that
 * SettingsStore holds at that moment. If that start leaves the repository in ERROR, the service
 * stops itself, and onDestroy stops the server whenever the service ends.
 */
package com.cynoria.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.cynoria.R
import com.cynoria.data.local.SettingsStore
import com.cynoria.data.repository.FtpServerRepository
import com.cynoria.data.repository.ServerStatus
import javax.inject.Inject

/** The foreground service that keeps the FTP server running while the app is in the background. */
class FtpServerService : Hilt_FtpServerService() {
    @Inject lateinit var serverRepository: FtpServerRepository
    @Inject lateinit var settingsStore: SettingsStore

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This is a snapshot, so later config changes reach the server only on the next start
        // command.
        val config = settingsStore.config.value
        val manager = getSystemService(NotificationManager::class.java)!!
        // This runs on every start; for an existing channel ID, Android only updates its name and
        // description.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.server_channel_name), NotificationManager.IMPORTANCE_LOW)
                .apply { description = getString(R.string.server_channel_description) }
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("FTP server on port ${config.port}")
            .setOngoing(true)
            .build()
        // Service types exist from API 29 (Q); earlier versions take 0.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
        serverRepository.start(config)
        // stopSelf leads to onDestroy, which calls serverRepository.stop().
        if (serverRepository.runtime.value.status == ServerStatus.ERROR) stopSelf()
        // The system does not recreate the service after killing the process.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        serverRepository.stop()
        super.onDestroy()
    }

    private companion object {
        const val CHANNEL_ID = "ftp_server"
        const val NOTIFICATION_ID = 1
    }
}
