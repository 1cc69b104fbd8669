/*
 * Callback run with a finished voice-note recording. It logs a voice-note send to analytics,
 * resets the clicked-voice flag to false, then passes the file to the chat view model's audio
 * request.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.viewModels.ChatViewModel
import java.io.File

internal class AudioRecordedHandler(private val chatViewModel: ChatViewModel,
                                    private val clickedVoice: MutableState<Boolean>) : (File) -> Unit {
    override fun invoke(audioFile: File) {
        AnalyticsHelper.trackMessageSent(chatViewModel.character,chatViewModel.story.value, isVoiceNote = true)
        setClickedVoice(clickedVoice, false)
        chatViewModel.audioRequest(audioFile)
    }

}
