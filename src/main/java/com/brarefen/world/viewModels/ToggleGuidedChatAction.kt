/*
 * A function object that calls the view model's toggleGuidedChat when invoked.
 */
package com.brarefen.world.viewModels

internal class ToggleGuidedChatAction(
    private val viewModel: ChatViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleGuidedChat()
    }
}
