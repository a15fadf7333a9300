/*
 * Renders the collapsible configuration section as a lazy list item, using a caller-owned expanded
 * flag, the current screen state and the view model's save action.
 */
package com.cynoria.ui.server

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ConfigItem(
    private val configExpanded: MutableState<Boolean>,
    private val state: State<ServerScreenState>,
    private val viewModel: ServerViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ConfigSection(
            expanded = configExpanded.value,
            onToggle = { configExpanded.value = !configExpanded.value },
            state = state.value,
            onApply = { viewModel.saveConfig(it) },
        )
    }
}
