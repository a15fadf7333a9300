package com.cynoria.ui.client

import android.os.Environment

import com.cynoria.domain.model.ConnectionProfile

import java.io.File

internal class DownloadSelectedAction(private val viewModel: FileBrowserViewModel, private val profile: ConnectionProfile) : () -> Unit {
    override fun invoke() {
        // Targets a CynoRia folder inside the public Downloads directory, creating it if absent.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CynoRia")
        if (!dir.exists()) dir.mkdirs()
        viewModel.downloadSelected(dir, profile.id, profile.chunkCount)
    }
}
