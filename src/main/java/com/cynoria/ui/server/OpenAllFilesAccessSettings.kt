/*
 * Returns a click action that first runs the caller's onOpenSettings callback and then opens a
 * system settings page for this app. On Android 11 and newer that is the all-files-access page; on
 * older versions it is the app details page.
 */
package com.cynoria.ui.server

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.ColumnScope

internal fun OpenAllFilesAccessSettings(
    onOpenSettings: () -> Unit,
    context: Context,
    scope: ColumnScope,
): () -> Unit = {
    onOpenSettings()
    // Android 11+ has a dedicated all-files-access page; older versions fall back to app details
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // The package: URI limits the settings page to this app instead of listing every app.
        Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
            Uri.parse("package:${context.packageName}"))
    } else {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
            Uri.parse("package:${context.packageName}"))
    }.apply {
        // NEW_TASK is needed because the context may not be an Activity. If no activity can handle
        // the intent, runCatching swallows the failure.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    runCatching { context.startActivity(intent) }
}
