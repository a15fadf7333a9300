/*
 * Forwards each typed string to setInputDialogText for the dialog's text state.
 */
package com.cynoria.ui.client

import androidx.compose.runtime.MutableState

internal class InputTextChange(private val text: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) = setInputDialogText(text, it)
}
