/*
 * Deletes one file through the view model, then clears the context sheet's file so the sheet no
 * longer targets it.
 */
package com.cynoria.ui.client

import androidx.compose.runtime.MutableState

import com.cynoria.domain.model.RemoteFile

internal class DeleteSingleAction(
    private val viewModel: FileBrowserViewModel,
    private val file: RemoteFile,
    private val showContextSheet: MutableState<RemoteFile?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.delete(listOf(file))
        setContextSheetFile(showContextSheet, null)
    }
}
