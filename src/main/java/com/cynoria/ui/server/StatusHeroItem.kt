/*
 * Renders the status hero card as a lazy list item, routing its start, stop and public and LAN IP
 * refresh actions to the view model.
 */
package com.cynoria.ui.server

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class StatusHeroItem(
    private val state: State<ServerScreenState>,
    private val viewModel: ServerViewModel,
    private val qrExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        StatusHeroCard(
            state = state.value,
            onStart = { viewModel.startServer() },
            onStop = { viewModel.stopServer() },
            onRefreshPublic = { viewModel.refreshPublicIp() },
            onRefreshLan = { viewModel.refreshLanIp() },
            qrExpanded = qrExpanded.value,
            onToggleQr = { qrExpanded.value = !qrExpanded.value },
        )
    }
}
