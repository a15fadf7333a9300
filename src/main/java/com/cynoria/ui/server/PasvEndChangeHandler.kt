/*
 * Returns a text callback that removes every non-digit character before storing the passive range
 * end. For example, "60a01" is stored as "6001".
 */
package com.cynoria.ui.server

import androidx.compose.runtime.MutableState

internal fun PasvEndChangeHandler(
    pasvEndState: MutableState<String>,
): (String) -> Unit = { writeConfigPasvEnd(pasvEndState, it.filter { c -> c.isDigit() }) }
