/*
 * Returns a click action that launches the directory picker. It passes null as the input Uri, so
 * no starting folder is suggested.
 */
package com.cynoria.ui.server

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal fun PickDirectoryAction(
    pickDirectory: ManagedActivityResultLauncher<Uri?, Uri?>,
): () -> Unit = { pickDirectory.launch(null) }
