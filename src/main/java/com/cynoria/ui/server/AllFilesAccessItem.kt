/*
 * Renders the all-files access banner as a lazy list item.
 */
package com.cynoria.ui.server

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class AllFilesAccessItem(
    private val awaitingPermissionReturn: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The settings action only raises the caller-owned flag; nothing in this class clears it.
        AllFilesAccessBanner(onOpenSettings = { awaitingPermissionReturn.value = true })
    }
}
