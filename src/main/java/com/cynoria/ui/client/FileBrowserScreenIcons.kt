/*
 * Supplies shared composable lambdas that each draw one filled Material glyph at 14 dp for the
 * file browser's new-folder, disconnect, download and delete actions, so callers reuse one lambda
 * instance per glyph instead of building a new Icon.
 */
package com.cynoria.ui.client

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object FileBrowserScreenIcons {

    /**
     * A null content description marks the glyph as decorative for accessibility, so any spoken
     * label has to come from surrounding content.
     */
    internal val newFolderIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.CreateNewFolder,
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
    }

    /**
     * The auto-mirrored Logout vector flips horizontally in right-to-left layouts, unlike the
     * other glyphs in this object.
     */
    internal val disconnectIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Logout,
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
    }

    internal val downloadIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Download,
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
    }

    /**
     * Same vector and size as ClientScreenIcons.deleteIcon, but a separate value, so editing one
     * leaves the other unchanged.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Delete,
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
    }
}
