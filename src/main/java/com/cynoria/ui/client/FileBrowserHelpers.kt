/*
 * Thin read and write accessors for the Compose states that FileBrowserScreen holds. Reading a
 * value during composition subscribes the caller to that state. A write from a click handler
 * schedules a recomposition of whoever read it.
 */
package com.cynoria.ui.client

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.cynoria.domain.model.RemoteFile

internal fun screenState(state: State<FileBrowserState>): FileBrowserState = state.value

internal fun setContextSheetFile(sheet: MutableState<RemoteFile?>, file: RemoteFile?) {
    sheet.value = file
}

internal fun setRenameDialogFile(dialog: MutableState<RemoteFile?>, file: RemoteFile?) {
    dialog.value = file
}

internal fun inputDialogText(text: MutableState<String>): String = text.value

internal fun setInputDialogText(text: MutableState<String>, value: String) {
    text.value = value
}
