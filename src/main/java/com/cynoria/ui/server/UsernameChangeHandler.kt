/*
 * Returns a callback that writes each new username text into the given state unchanged.
 */
package com.cynoria.ui.server

import androidx.compose.runtime.MutableState

internal fun UsernameChangeHandler(
    usernameState: MutableState<String>,
): (String) -> Unit = { writeConfigUsername(usernameState, it) }
