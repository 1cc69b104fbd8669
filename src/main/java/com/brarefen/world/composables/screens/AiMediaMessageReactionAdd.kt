/*
 * Tap handler that adds a reaction for the captured message id through the chat view model. It
 * then passes true with the shared reactionTimer state to setAiMediaMessageViewReactionTimer, and
 * the offset is unused.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.brarefen.world.models.Message
import com.brarefen.world.viewModels.ChatViewModel

internal class AiMediaMessageReactionAdd(
    private val chatViewModel: ChatViewModel,
    private val message: Message,
    private val reactionTimer: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        chatViewModel.addReactionForMessage(messageId = message.id)
        setAiMediaMessageViewReactionTimer(reactionTimer = reactionTimer, value = true)
    }
}
