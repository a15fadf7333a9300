/*
 * Returns a callback that keeps only the digit characters of each edit before storing the port
 * text.
 */
package com.cynoria.ui.server

import androidx.compose.runtime.MutableState

internal fun PortChangeHandler(
    portState: MutableState<String>,
): (String) -> Unit = { writeConfigPort(portState, it.filter { c -> c.isDigit() }) }
