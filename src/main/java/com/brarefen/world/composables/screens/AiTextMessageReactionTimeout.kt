/*
 * Completion callback that removes the text message's reaction through the chat view model only
 * while aiTextMessageViewReactionTimer reports true, then passes false to
 * setAiTextMessageViewReactionTimer.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import com.brarefen.world.models.Message
import com.brarefen.world.viewModels.ChatViewModel

// Runs when the reaction timer job completes; clears a still-active reaction.
internal class AiTextMessageReactionTimeout(
    private val chatViewModel: ChatViewModel,
    private val message: Message,
    private val reactionTimer: MutableState<Boolean>
) : (Throwable?) -> Unit {
    /**
     * The throwable goes unused, so a cancelled job and a finished one are handled the same.
     */
    override fun invoke(throwable: Throwable?) {
        if (aiTextMessageViewReactionTimer(reactionTimer = reactionTimer)) {
            chatViewModel.removeReactionForMessage(messageId = message.id)
            setAiTextMessageViewReactionTimer(reactionTimer = reactionTimer, value = false)
        }
    }
}
