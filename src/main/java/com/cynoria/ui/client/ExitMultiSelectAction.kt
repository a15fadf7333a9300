/*
 * Wraps the view model's exitMultiSelect call as a no-argument action.
 */
package com.cynoria.ui.client

internal class ExitMultiSelectAction(private val viewModel: FileBrowserViewModel) : () -> Unit {
    override fun invoke() = viewModel.exitMultiSelect()
}
