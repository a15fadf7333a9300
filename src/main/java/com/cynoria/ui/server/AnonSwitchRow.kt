/*
 * Builds composable content for a switch that shows the anonymous flag read from the given state
 * and writes each toggle back to that state.
 */
package com.cynoria.ui.server

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.cynoria.ui.components.RaycastSwitch

internal fun AnonSwitchRow(
    anonState: MutableState<Boolean>,
): @Composable () -> Unit = {
    val isAnon = readConfigAnon(anonState)
    RaycastSwitch(checked = isAnon, onCheckedChange = { t -> writeConfigAnon(anonState, t) })
}
