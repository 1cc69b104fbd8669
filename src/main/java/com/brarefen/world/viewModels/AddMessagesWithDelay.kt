/*
 * Reveals a batch of chat messages one by one. For an AI reply it waits a thinking delay, then
 * shows a loader for each message for a time based on its word count before inserting it. Other
 * batches are spaced by a fixed interval. Each shown message may get media autoplay, a background
 * notification and a sound, and onComplete runs at the end.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.AppState
import com.brarefen.world.R
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Message
import com.brarefen.world.models.MessageState
import com.brarefen.world.utils.countWords
import com.brarefen.world.utils.takeIfValid

import kotlinx.coroutines.delay

internal suspend fun addMessagesWithDelay(
    fromAiResponseSuccess: Boolean,
    viewModel: ChatViewModel,
    messages: List<Message>,
    mediaMessageIndex: Int,
    onComplete: () -> Unit,
    index: Int
) {
    // Only the AI-reply path waits before the first message.
    if (fromAiResponseSuccess) {
        delay(viewModel.aiThinkingDelay)
    }

    // Messages already in messageList are skipped, so running this again for the same batch adds
    // no duplicates.
    messages.takeIfValid(mediaMessageIndex + 1).forEachIndexed { messageIndex, message ->
        if (viewModel.messageList.any { it.id == message.id }) return@forEachIndexed

        if (fromAiResponseSuccess) {
            val wordCount = message.text?.let {
                countWords(it).coerceAtMost(viewModel.maxWordsCount)
            } ?: 0
            // Example: 30 words at aiWordsPerMinute 120 gives 30 × 60000 / 120 = 15000 ms of
            // typing. A message with no text gets no wait.
            val typingDelay = wordCount * 60_000L / viewModel.aiWordsPerMinute
            // Typing indicator shown for the simulated typing time
            viewModel.messageList.add(
                0,
                Message(
                    id = System.currentTimeMillis().toString(),
                    type = "ai_loader"
                )
            )
            delay(typingDelay)
            // The loader is removed before the real message is added, so at most one loader from
            // this loop is showing at a time.
            viewModel.removeLoaderMessage()
        } else if (messageIndex != 0) {
            // Outside AI replies, the first message appears at once and each later one waits
            // messageInterval.
            delay(viewModel.messageInterval)
        }

        // Checked again after the waits: another run for the same reply may have shown it meanwhile.
        if (viewModel.messageList.any { it.id == message.id }) return@forEachIndexed
        message.state = MessageState.ValidMessage

        // Autoplay is only set for the message at mediaMessageIndex, and only if it is audio or a
        // transition video for the current scene.
        if (mediaMessageIndex == messageIndex &&
            (message.aiMessageType == MediaType.Audio || message.isTransitionVideo) &&
            viewModel.isCurrentScene(message.sceneId)
        ) {
            // A null autoPlay becomes true, but an explicit false is left alone.
            if (message.media?.autoPlay != false) {
                message.media?.autoPlay = true
            }
        }

        // Every message is inserted at the same index, so each later message ends up in front of
        // the one before it.
        viewModel.messageList.add(index, message)

        if (!AppState.isAppInForeground) {
            viewModel.triggerNotification(message)
        }

        if (message.type != "scene_transition") {
            viewModel.playAudio(R.raw.user_message_sound, true)
        }
    }

    // This runs even when every message was skipped.
    onComplete()
}
