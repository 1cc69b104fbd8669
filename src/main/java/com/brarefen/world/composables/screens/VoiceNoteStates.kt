package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState

// The voice-note recorder's state read and set on the screen's state holders.
val MutableState<AudioState>.voiceNoteState: AudioState get() = value

fun MutableState<AudioState>.setVoiceNoteState(state: AudioState) {
    value = state
}

val MutableState<Int>.recordingTimer: Int get() = value

fun MutableState<Int>.setRecordingTimer(seconds: Int) {
    value = seconds
}

// The recorded samples kept for the preview, as a list that takes new ones (a read-only list is
// swapped for a copy first).
val MutableState<List<Int>>.previewAmplitudeList: MutableList<Int>
    get() = value as? ArrayList<Int> ?: ArrayList(value).also { value = it }
