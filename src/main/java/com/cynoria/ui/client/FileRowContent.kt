/*
 * Renders one lazy-list row for the item at index, cast to RemoteFile. A row shows as selected
 * when its path is in the screen state's selected set. Depending on multi-select mode, a click
 * toggles selection or navigates, and a long click toggles selection or opens the context sheet.
 */
package com.cynoria.ui.client

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.cynoria.domain.model.RemoteFile
import com.cynoria.ui.components.FileBrowserRow

@Composable
internal fun LazyItemScope.FileRowContent(
    items: List<*>,
    index: Int,
    state: State<FileBrowserState>,
    viewModel: FileBrowserViewModel,
    showContextSheet: MutableState<RemoteFile?>,
) {
    val file = items[index] as RemoteFile
    FileBrowserRow(
        file = file,
        selected = file.path in screenState(state).selected,
        multiSelectMode = screenState(state).multiSelectMode,
        onClick = SelectOrNavigateAction(viewModel, file, state),
        onLongClick = SelectOrContextSheetAction(viewModel, file, state, showContextSheet),
    )
}
