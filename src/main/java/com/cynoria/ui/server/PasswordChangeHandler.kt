/*
 * Returns a callback that writes each new password text into the given state unchanged.
 */
package com.cynoria.ui.server

import androidx.compose.runtime.MutableState

internal fun PasswordChangeHandler(
    passwordState: MutableState<String>,
): (String) -> Unit = { writeConfigPassword(passwordState, it) }
