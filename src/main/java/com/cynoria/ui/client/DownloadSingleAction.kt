/*
 * Downloads one remote file into a CynoRia folder under the public Downloads directory, creating
 * the folder if absent. A download starts only for a non-directory whose local path resolves
 * inside that folder, and multi-select is exited first. The context sheet's file is cleared in
 * every case.
 */
package com.cynoria.ui.client

import android.os.Environment

import androidx.compose.runtime.MutableState

import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.domain.model.RemoteFile

import java.io.File

internal class DownloadSingleAction(
    private val target: RemoteFile,
    private val viewModel: FileBrowserViewModel,
    private val profile: ConnectionProfile,
    private val showContextSheet: MutableState<RemoteFile?>,
) : () -> Unit {
    override fun invoke() {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CynoRia")
        if (!dir.exists()) dir.mkdirs()
        val localFile = File(dir, target.name)
        val localPath = localFile.absolutePath
        if (!target.isDirectory && isInsideDir(dir, localFile)) {
            viewModel.exitMultiSelect()
            viewModel.downloadSingle(profile.id, target, localPath, profile.chunkCount)
        }
        setContextSheetFile(showContextSheet, null)
    }

    /**
     * Any exception while resolving canonical paths makes the file count as outside the folder.
     */
    private fun isInsideDir(base: File, file: File): Boolean = runCatching {
        val basePath = base.canonicalPath
        val filePath = file.canonicalPath
        // Canonical paths resolve dot segments, so a name like "../x" lands beside the folder and
        // fails, and an empty name resolves to the folder itself and fails too.
        filePath.startsWith(basePath + File.separator) && filePath.length > basePath.length + 1
    }.getOrDefault(false)
}
