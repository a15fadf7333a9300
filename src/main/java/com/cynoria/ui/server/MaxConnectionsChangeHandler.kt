/*
 * Returns a callback that passes each new Float value to writeConfigMaxConn with the given state.
 */
package com.cynoria.ui.server

import androidx.compose.runtime.MutableState

internal fun MaxConnectionsChangeHandler(
    maxConnState: MutableState<Float>,
): (Float) -> Unit = { writeConfigMaxConn(maxConnState, it) }
