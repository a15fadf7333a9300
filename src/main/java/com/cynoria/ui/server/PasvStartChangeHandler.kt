/*
 * Returns a text callback that removes every non-digit character before storing the passive range
 * start. For example, "5-000" is stored as "5000".
 */
package com.cynoria.ui.server

import androidx.compose.runtime.MutableState

internal fun PasvStartChangeHandler(
    pasvStartState: MutableState<String>,
): (String) -> Unit = { writeConfigPasvStart(pasvStartState, it.filter { c -> c.isDigit() }) }
