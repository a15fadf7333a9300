/*
 * Renders the throughput card as a lazy list item; reading state.value here makes it recompose
 * whenever the screen state changes.
 */
package com.cynoria.ui.server

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class ThroughputItem(private val state: State<ServerScreenState>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ThroughputCard(state.value)
    }
}
