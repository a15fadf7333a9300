/*
 * Shows one remote folder of a connection and lets the user move through it, select, download,
 * upload, rename, delete and create folders. FileBrowserScreen collects FileBrowserViewModel's
 * state and draws a toolbar, an optional multi-select bar, the error line and the file list. Each
 * button either calls into the view model or flips a local dialog state. Three local states drive
 * the overlays: the file whose action sheet is open, the file being renamed, and whether the
 * new-folder prompt shows. InputDialog serves both prompts and hands the typed text back through
 * onConfirm.
 */
package com.cynoria.ui.client

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.navigation.compose.hiltViewModel
import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.domain.model.RemoteFile
import com.cynoria.ui.components.RaycastButton
import com.cynoria.ui.components.RaycastButtonStyle
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastSpacing
import com.cynoria.ui.theme.RaycastType

/**
 * profile supplies the id for uploads and is passed to the download actions. startPath is listed
 * on entry. onDisconnected is called right after a disconnect is requested.
 */
@Composable
fun FileBrowserScreen(
    profile: ConnectionProfile,
    startPath: String,
    onDisconnected: () -> Unit,
    viewModel: FileBrowserViewModel = hiltViewModel(),
) {
    // state is the State object itself, which is handed on to FileRowContent and
    // DeleteSelectedAction. current below is this composition's snapshot of it.
    val state = viewModel.state.collectAsState()
    // Reading the value here subscribes the screen, so each new FileBrowserState recomposes it.
    val current = screenState(state)
    val colors = LocalRaycastColors.current
    // Holds the file whose action sheet is open; null keeps the sheet closed. remember keeps it
    // across recompositions but not across recreation of the activity.
    val showContextSheet = remember { mutableStateOf<RemoteFile?>(null) }
    // Holds the file being renamed, or null when no rename dialog shows.
    val showRenameDialog = remember { mutableStateOf<RemoteFile?>(null) }
    var showNewFolder by remember { mutableStateOf(false) }
    // OpenDocument yields null when the user backs out, so nothing is uploaded then. upload
    // targets the folder shown at the moment the result arrives.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) viewModel.upload(profile.id, uri)
    }

    // Keyed on startPath, so it runs once on entry and again only if startPath changes, not on
    // every recomposition.
    LaunchedEffect(startPath) { viewModel.open(startPath) }

    Column(Modifier.fillMaxSize().background(colors.surface)) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(RaycastSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(RaycastSpacing.sm),
        ) {
            Text(
                current.path,
                style = RaycastType.labelMono.copy(color = colors.textSecondary),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Horizontal scrolling keeps all four buttons reachable on narrow screens instead of
            // wrapping them.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm),
            ) {
                // Disabled at the root. navigateUp also returns early there, since "/" trims to an
                // empty string.
                RaycastButton("Up", onClick = viewModel::navigateUp, style = RaycastButtonStyle.Ghost, enabled = current.path != "/")
                RaycastButton(
                    "New folder",
                    onClick = { showNewFolder = true },
                    style = RaycastButtonStyle.Secondary,
                    leading = FileBrowserScreenIcons.newFolderIcon,
                )
                RaycastButton("Upload", onClick = { picker.launch(arrayOf("*/*")) }, style = RaycastButtonStyle.Secondary)
                // disconnect only launches its work and returns, so onDisconnected runs before the
                // repository call has finished.
                RaycastButton(
                    "Disconnect",
                    onClick = {
                        viewModel.disconnect()
                        onDisconnected()
                    },
                    style = RaycastButtonStyle.Ghost,
                    leading = FileBrowserScreenIcons.disconnectIcon,
                )
            }
            // toggleSelect switches this on once something is selected and does not switch it off.
            // exitMultiSelect, which runs after a delete and after a completed download of the
            // selection, clears it.
            if (current.multiSelectMode) {
                Row(
                    modifier = Modifier.horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Counts selected paths. These may include folders, and paths from a folder
                    // the user has since left; downloadSelected skips both kinds.
                    Text("${current.selected.size} selected", style = RaycastType.labelMono.copy(color = colors.textPrimary))
                    RaycastButton(
                        "Download",
                        onClick = DownloadSelectedAction(viewModel, profile),
                        leading = FileBrowserScreenIcons.downloadIcon,
                    )
                    RaycastButton(
                        "Delete",
                        onClick = DeleteSelectedAction(viewModel, state),
                        style = RaycastButtonStyle.Destructive,
                        leading = FileBrowserScreenIcons.deleteIcon,
                    )
                    RaycastButton("Done", onClick = ExitMultiSelectAction(viewModel), style = RaycastButtonStyle.Ghost)
                }
            }
            // launchCatching clears this error at the start of the next action.
            current.error?.let { Text(it, style = RaycastType.bodySmall.copy(color = colors.accentStart)) }
        }

        val files = current.files
        // "Empty folder" shows only when a listing has finished without an error. While loading,
        // or after a failure, the list area keeps the last files.
        if (files.isEmpty() && !current.loading && current.error == null) {
            Text(
                "Empty folder",
                style = RaycastType.bodyMedium.copy(color = colors.textTertiary),
                modifier = Modifier.padding(horizontal = RaycastSpacing.lg),
            )
        } else {
            // weight(1f) gives the list the height left under the toolbar, so it scrolls inside
            // the screen.
            LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
                // Items are keyed by file path. LazyColumn needs unique keys, so two entries with
                // the same path would throw.
                val keyAt = ItemKeyAt({ PathOfFile(it as RemoteFile) }, files)
                items(
                    count = files.size,
                    // items wants a non-null key; paths are never null.
                    key = { keyAt(it)!! },
                    contentType = ItemContentTypeAt({ null }, files),
                ) { index ->
                    FileRowContent(files, index, state, viewModel, showContextSheet)
                }
            }
        }
    }

    // The action sheet is an AlertDialog shown while showContextSheet holds a file; every way out
    // of it sets that state back to null.
    showContextSheet.value?.let { file ->
        AlertDialog(
            onDismissRequest = { setContextSheetFile(showContextSheet, null) },
            title = { Text(file.name, maxLines = 2, overflow = TextOverflow.Ellipsis) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(RaycastSpacing.sm)) {
                    // One modifier is shared by the four buttons so that they line up at full
                    // width.
                    val wide = Modifier.fillMaxWidth()
                    RaycastButton(
                        "Download",
                        onClick = DownloadSingleAction(file, viewModel, profile, showContextSheet),
                        modifier = wide,
                        style = RaycastButtonStyle.Secondary,
                    )
                    RaycastButton(
                        "Rename",
                        onClick = RenameAndCloseAction(file, showRenameDialog, showContextSheet),
                        modifier = wide,
                        style = RaycastButtonStyle.Secondary,
                    )
                    // Selecting from the sheet is how multi-select mode begins, since toggleSelect
                    // switches the mode on.
                    RaycastButton(
                        "Select",
                        onClick = {
                            viewModel.toggleSelect(file)
                            setContextSheetFile(showContextSheet, null)
                        },
                        modifier = wide,
                        style = RaycastButtonStyle.Secondary,
                    )
                    RaycastButton(
                        "Delete",
                        onClick = DeleteSingleAction(viewModel, file, showContextSheet),
                        modifier = wide,
                        style = RaycastButtonStyle.Destructive,
                    )
                }
            },
            confirmButton = {
                RaycastButton(
                    "Cancel",
                    onClick = { setContextSheetFile(showContextSheet, null) },
                    style = RaycastButtonStyle.Ghost,
                )
            },
        )
    }

    // The dialog closes on OK even when rename ignores the input, which happens for a blank name
    // or an unchanged trimmed name.
    showRenameDialog.value?.let { file ->
        InputDialog(
            title = "Rename",
            initial = file.name,
            onConfirm = { name ->
                viewModel.rename(file, name)
                setRenameDialogFile(showRenameDialog, null)
            },
            onDismiss = { setRenameDialogFile(showRenameDialog, null) },
        )
    }

    // createFolder drops a name that is blank after trimming. The folder is made in the path shown
    // when OK is pressed.
    if (showNewFolder) {
        InputDialog(
            title = "New folder",
            initial = "",
            onConfirm = { name ->
                viewModel.createFolder(name)
                showNewFolder = false
            },
            onDismiss = { showNewFolder = false },
        )
    }
}

/**
 * Keeps its own text state, so typing recomposes only the dialog. onConfirm receives the text
 * through ConfirmInputAction.
 */
@Composable
private fun InputDialog(
    title: String,
    initial: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on initial, so opening the rename dialog for another file starts from that file's name
    // rather than the last typed text.
    val text = remember(initial) { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = inputDialogText(text),
                onValueChange = InputTextChange(text),
                singleLine = true,
            )
        },
        confirmButton = { RaycastButton("OK", onClick = ConfirmInputAction(onConfirm, text)) },
        dismissButton = { RaycastButton("Cancel", onClick = onDismiss, style = RaycastButtonStyle.Ghost) },
    )
}
