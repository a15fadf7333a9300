/*
 * Long-press handler that toggles the file's selection through the view model in multi-select
 * mode, and otherwise opens the context sheet for that file. The mode is read each time it is
 * invoked.
 */
package com.cynoria.ui.client

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.cynoria.domain.model.RemoteFile

internal class SelectOrContextSheetAction(
    private val viewModel: FileBrowserViewModel,
    private val file: RemoteFile,
    private val state: State<FileBrowserState>,
    private val showContextSheet: MutableState<RemoteFile?>,
) : () -> Unit {
    override fun invoke() {
        if (screenState(state).multiSelectMode) viewModel.toggleSelect(file)
        else setContextSheetFile(showContextSheet, file)
    }
}
