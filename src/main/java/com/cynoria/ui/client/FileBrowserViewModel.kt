/*
 * Holds the remote browser's state in one StateFlow and turns user actions into use-case and
 * repository calls. Every action goes through launchCatching, which clears the error, launches on
 * viewModelScope and writes any failure's message back into the state. Listing happens only in
 * open, which cancels the previous listing job. Changes to the remote tree relist the folder
 * through refresh afterwards. Selection is kept as a set of paths, so it outlives a relisting or a
 * change of folder until exitMultiSelect clears it.
 */
package com.cynoria.ui.client

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynoria.data.repository.FtpClientRepository
import com.cynoria.domain.model.RemoteFile
import com.cynoria.domain.usecase.DownloadFileUseCase
import com.cynoria.domain.usecase.ListDirectoryUseCase
import com.cynoria.domain.usecase.UploadFileUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import javax.inject.Inject

/** [selected] holds the paths of the selected files. */
data class FileBrowserState(
    val path: String = "/",
    val files: List<RemoteFile> = emptyList(),
    val selected: Set<String> = emptySet(),
    val multiSelectMode: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
)

/**
 * Hilt injects the three use cases and the repository. hiltViewModel() in FileBrowserScreen
 * obtains the instance for the current ViewModelStoreOwner.
 */
@HiltViewModel
class FileBrowserViewModel @Inject constructor(
    private val listUseCase: ListDirectoryUseCase,
    private val downloadUseCase: DownloadFileUseCase,
    private val uploadUseCase: UploadFileUseCase,
    private val clientRepo: FtpClientRepository,
) : ViewModel() {

    /**
     * All writes go through update, whose compare-and-set keeps a change from being lost when
     * coroutines write at the same time.
     */
    private val _state = MutableStateFlow(FileBrowserState())
    val state: StateFlow<FileBrowserState> = _state.asStateFlow()

    /**
     * Holds only the latest listing, so that open and disconnect can cancel it.
     */
    private var listJob: Job? = null

    /** Lists [path]; the shown path changes only once the listing arrives. */
    fun open(path: String) {
        // A newer listing replaces an older one still in flight, so results never arrive out of order.
        listJob?.cancel()
        // loading is set at once, but path and files are not. A failed listing leaves the old
        // folder shown, and launchCatching resets loading.
        _state.update { it.copy(loading = true) }
        listJob = launchCatching {
            // getOrThrow turns a failed Result into an exception, which launchCatching reports.
            val files = listUseCase(path).getOrThrow()
            _state.update { it.copy(path = path, files = files, loading = false) }
        }
    }

    fun refresh() {
        // Relists the path currently shown, not one still loading.
        open(_state.value.path)
    }

    fun navigateInto(file: RemoteFile) {
        // Taps on plain files do nothing here.
        if (file.isDirectory) open(file.path)
    }

    fun navigateUp() {
        // "/a/b/" becomes "/a/b" and goes up to "/a". "/a" gives an empty parent, which becomes
        // "/". "/" trims to empty and returns.
        val path = _state.value.path.trimEnd('/')
        if (path.isEmpty()) return
        open(path.substringBeforeLast('/', "").ifEmpty { "/" })
    }

    fun toggleSelect(file: RemoteFile) {
        _state.update {
            // Toggling the last selected path off leaves multiSelectMode true. For example,
            // selecting {x} and then toggling x gives an empty set with the mode still on.
            val selected = if (file.path in it.selected) it.selected - file.path else it.selected + file.path
            it.copy(selected = selected, multiSelectMode = it.multiSelectMode || selected.isNotEmpty())
        }
    }

    fun exitMultiSelect() {
        _state.update { it.copy(selected = emptySet(), multiSelectMode = false) }
    }

    fun delete(files: List<RemoteFile>) {
        launchCatching {
            try {
                // Files are deleted one at a time, and the first failure stops the rest.
                files.forEach { clientRepo.delete(it) }
            } finally {
                // Also after a failure, so the listing shows what was deleted before it.
                exitMultiSelect()
                refresh()
            }
        }
    }

    fun createFolder(name: String) {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return
        // The folder is read before launching, so the new folder lands in the folder shown at the
        // time of the call.
        val dir = _state.value.path
        launchCatching {
            clientRepo.makeDirectory(FtpClientRepository.child(dir, trimmed))
            refresh()
        }
    }

    fun rename(file: RemoteFile, newName: String) {
        val trimmed = newName.trim()
        if (trimmed.isEmpty() || trimmed == file.name) return
        launchCatching {
            // The new path keeps the parent. For example, "/a/b.txt" renamed to "c.txt" becomes
            // "/a/c.txt", and "/b.txt" becomes "/c.txt".
            clientRepo.rename(file.path, file.path.substringBeforeLast('/', "") + "/" + trimmed)
            refresh()
        }
    }

    fun downloadSelected(dir: File, profileId: Long, chunkCount: Int) {
        val current = _state.value
        // This is a snapshot at call time. It takes only selected non-directories that are in the
        // current listing.
        val targets = current.files.filter { !it.isDirectory && it.path in current.selected }
        launchCatching {
            // Each target is downloaded in turn, under its own name, into dir. The selection is
            // cleared only if all of them succeed.
            targets.forEach { downloadUseCase(profileId, it, File(dir, it.name).absolutePath, chunkCount) }
            exitMultiSelect()
        }
    }

    fun downloadSingle(profileId: Long, file: RemoteFile, localPath: String, chunkCount: Int) {
        launchCatching { downloadUseCase(profileId, file, localPath, chunkCount) }
    }

    fun upload(profileId: Long, uri: Uri) {
        // The folder is captured before launching, so the file goes to the folder shown when
        // upload was called.
        val dir = _state.value.path
        launchCatching {
            uploadUseCase.awaitEnd(uploadUseCase(profileId, uri, dir))
            // Listed again once the worker has stored the file, if that folder is still shown.
            if (_state.value.path == dir) refresh()
        }
    }

    fun disconnect() {
        // Cancelling keeps a late listing from filling the state again after the reset below.
        listJob?.cancel()
        launchCatching {
            clientRepo.disconnect()
            // The view model outlives the session, so the next one starts clean.
            _state.value = FileBrowserState()
        }
    }

    /** Runs [block], putting any failure's message into the state; a new action clears the old error. */
    private fun launchCatching(block: suspend () -> Unit): Job {
        // The error is cleared synchronously, before the coroutine starts.
        _state.update { it.copy(error = null) }
        return viewModelScope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled listing or a cleared scope is not shown as an
                // error.
                throw e
            } catch (e: Exception) {
                // loading is reset for any failing action. When the exception has no message,
                // toString is used instead.
                _state.update { it.copy(loading = false, error = e.message ?: e.toString()) }
            }
        }
    }
}
