/*
 * Renders the server header as a lazy list item, passing the theme preference and the caller's
 * theme toggle callback through unchanged.
 */
package com.cynoria.ui.server

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.cynoria.ui.theme.ThemePreference

internal class ServerHeaderItem(
    private val themePreference: ThemePreference,
    private val onToggleTheme: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ServerHeader(themePreference, onToggleTheme)
    }
}
