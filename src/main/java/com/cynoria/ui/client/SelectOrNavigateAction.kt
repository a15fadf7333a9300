/*
 * Tap handler that toggles the file's selection while multi-select mode is on and otherwise
 * navigates into the file, reading the mode at invocation time.
 */
package com.cynoria.ui.client

import androidx.compose.runtime.State

import com.cynoria.domain.model.RemoteFile

internal class SelectOrNavigateAction(
    private val viewModel: FileBrowserViewModel,
    private val file: RemoteFile,
    private val state: State<FileBrowserState>,
) : () -> Unit {
    override fun invoke() {
        if (screenState(state).multiSelectMode) viewModel.toggleSelect(file) else viewModel.navigateInto(file)
    }
}
