/*
 * Collects the screen state's files whose path is in the selected set and deletes them in one view
 * model call.
 */
package com.cynoria.ui.client

import androidx.compose.runtime.State

internal class DeleteSelectedAction(
    private val viewModel: FileBrowserViewModel,
    private val state: State<FileBrowserState>,
) : () -> Unit {
    override fun invoke() {
        viewModel.delete(screenState(state).files.filter { it.path in screenState(state).selected })
    }
}
