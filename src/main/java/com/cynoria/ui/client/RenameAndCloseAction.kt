/*
 * Opens the rename dialog for the file and then clears the context sheet's file, all as one
 * no-argument action.
 */
package com.cynoria.ui.client

import androidx.compose.runtime.MutableState

import com.cynoria.domain.model.RemoteFile

internal class RenameAndCloseAction(
    private val file: RemoteFile,
    private val showRenameDialog: MutableState<RemoteFile?>,
    private val showContextSheet: MutableState<RemoteFile?>,
) : () -> Unit {
    override fun invoke() {
        setRenameDialogFile(showRenameDialog, file)
        setContextSheetFile(showContextSheet, null)
    }
}
