/*
 * Completion callback that re-runs the guided chat toggle once new-story messages finish.
 */
package com.brarefen.world.viewModels

class GetMessagesNewStoryAction(private val viewModel: ChatViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.toggleGuidedChat()
    }
}
