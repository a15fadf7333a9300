/*
 * Produces composable content that draws a 20 dp filled folder icon tinted with the palette's
 * amber accent. The "Pick folder" content description is what screen readers announce for it.
 */
package com.cynoria.ui.server

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cynoria.ui.theme.RaycastColorPalette

internal fun FolderIconContent(
    colors: RaycastColorPalette,
): @Composable () -> Unit = {
    Icon(
        Icons.Filled.Folder,
        contentDescription = "Pick folder",
        modifier = Modifier.size(20.dp),
        tint = colors.accentAmber,
    )
}
