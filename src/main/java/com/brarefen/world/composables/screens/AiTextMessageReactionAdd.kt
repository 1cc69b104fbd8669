/*
 * Tap handler for AI text messages that adds a reaction for the captured message id. It then
 * passes true with the shared reactionTimer state to setAiTextMessageViewReactionTimer, and the
 * offset is unused.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.brarefen.world.models.Message
import com.brarefen.world.viewModels.ChatViewModel

internal class AiTextMessageReactionAdd(
    private val chatViewModel: ChatViewModel,
    private val message: Message,
    private val reactionTimer: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        chatViewModel.addReactionForMessage(messageId = message.id)
        setAiTextMessageViewReactionTimer(reactionTimer = reactionTimer, value = true)
    }
}
