/*
 * Draws one entry of the remote file list: an optional checkbox, a folder or file icon, the name,
 * and a second line with the size. Tap and long-press handlers come from the caller. The row keeps
 * no state of its own; it only reflects selected and multiSelectMode.
 */
package com.cynoria.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.cynoria.domain.model.RemoteFile
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastSpacing
import com.cynoria.ui.theme.RaycastType
import com.cynoria.util.HumanReadableUtils

/**
 * The opt-in is needed because combinedClickable is marked experimental.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FileBrowserRow(
    file: RemoteFile,
    selected: Boolean,
    multiSelectMode: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    val colors = LocalRaycastColors.current
    // Background and clickable come before padding, so both the highlight and the touch area cover
    // the padded edges of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (selected) colors.surfaceOverlay else Color.Transparent)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = RaycastSpacing.lg, vertical = RaycastSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.md),
    ) {
        // The checkbox shows only in multi-select mode. Unlike the type icon, it has a
        // description, so screen readers announce whether the row is selected.
        if (multiSelectMode) {
            Icon(
                imageVector = if (selected) Icons.Filled.CheckBox else Icons.Filled.CheckBoxOutlineBlank,
                contentDescription = if (selected) "Selected" else "Not selected",
                modifier = Modifier.size(18.dp),
                tint = if (selected) colors.accentBlue else colors.textTertiary,
            )
        }
        Icon(
            imageVector = if (file.isDirectory) Icons.Filled.Folder else Icons.AutoMirrored.Filled.InsertDriveFile,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (file.isDirectory) colors.accentAmber else colors.textSecondary,
        )
        // weight(1f) gives the text the width left after the icons, so a long name is cut with an
        // ellipsis instead of pushing them out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = file.name,
                style = RaycastType.bodyMedium.copy(color = colors.textPrimary),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Folders show the word Folder. Files show their size as formatted by
            // HumanReadableUtils.bytes.
            Text(
                text = if (file.isDirectory) "Folder" else HumanReadableUtils.bytes(file.size),
                style = RaycastType.metaMono.copy(color = colors.textTertiary),
            )
        }
    }
}
