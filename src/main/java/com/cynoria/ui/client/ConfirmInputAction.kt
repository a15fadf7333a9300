/*
 * Adapts a confirm callback into a no-argument action that passes the dialog's current text.
 */
package com.cynoria.ui.client

import androidx.compose.runtime.MutableState

internal class ConfirmInputAction(
    private val onConfirm: (String) -> Unit,
    private val text: MutableState<String>,
) : () -> Unit {
    override fun invoke() = onConfirm(inputDialogText(text))
}
