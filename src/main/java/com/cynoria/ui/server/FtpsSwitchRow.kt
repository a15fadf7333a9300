/*
 * Builds composable content for a switch that shows the FTPS flag read from the given state and
 * writes each toggle back to that state.
 */
package com.cynoria.ui.server

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.cynoria.ui.components.RaycastSwitch

internal fun FtpsSwitchRow(
    ftpsState: MutableState<Boolean>,
): @Composable () -> Unit = {
    val isFtps = readConfigFtps(ftpsState)
    RaycastSwitch(checked = isFtps, onCheckedChange = { t -> writeConfigFtps(ftpsState, t) })
}
