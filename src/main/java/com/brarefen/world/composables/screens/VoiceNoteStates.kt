package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState

// The voice-note recorder's state read and set on the screen's state holders.
val MutableState<AudioState>.voiceNoteState: AudioState get() = value

fun MutableState<AudioState>.setVoiceNoteState(state: AudioState) {
    value = state
}

val MutableState<Int>.recordingTimer: Int get() = value
