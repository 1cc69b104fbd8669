/*
 * Waits 10 seconds, then removes the message's reaction and clears reactionTimer, but only if the
 * flag is still true. If the coroutine is cancelled during the delay, nothing is removed.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import com.brarefen.world.viewModels.ChatViewModel
import kotlinx.coroutines.delay

suspend fun reactionTimerJob(
    chatViewModel: ChatViewModel,
    messageId: String,
    reactionTimer: MutableState<Boolean>
) {
    // Reaction Timer
    delay(10000)
    if (reactionTimer.value) {
        // Remove Reaction
        chatViewModel.removeReactionForMessage(messageId)
        reactionTimer.value = false
    }


}
