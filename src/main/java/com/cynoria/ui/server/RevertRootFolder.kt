package com.cynoria.ui.server

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/**
 * Reset handler for the root folder picker. Blanks the picked-folder state and
 * confirms with a toast.
 */
internal class RevertRootFolder(
    private val context: Context,
    private val rootUri: MutableState<String>,
    private val rootPath: MutableState<String>,
) : () -> Unit {
    /**
     * Empty strings mean no folder is picked. URI and path are cleared together so they always
     * agree.
     */
    override fun invoke() {
        rootUri.value = ""
        rootPath.value = ""
        Toast.makeText(context, "Reverted to default folder", Toast.LENGTH_SHORT).show()
    }
}
