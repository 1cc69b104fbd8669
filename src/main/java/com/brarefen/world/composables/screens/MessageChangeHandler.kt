/*
 * Handles each edit of the message input. It passes the new text to setMessage, then recomputes
 * the audio and voice-call flags from that text and the optional remote config.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig

class MessageChangeHandler(
    val chatScreenConfig:ChatScreenConfig?,
    val message:MutableState<String>,
    val enableAudio:MutableState<Boolean>,
    val enableVoiceCall:MutableState<Boolean>,
):Function1<String, Unit>{
    override fun invoke(value:String): Unit {
        setMessage(message, value)
        // Voice note and voice call buttons are only offered while the input is empty
        setEnableAudio(enableAudio = enableAudio, value = value.isEmpty() && chatScreenConfig?.enableVoiceNotes == true)
        // A null chatScreenConfig forces this flag and the audio flag to false, whatever the text.
        setEnableVoiceCall(enableVoiceCall = enableVoiceCall, value = value.isEmpty() && chatScreenConfig?.enableVoiceCall == true)

    }
}
