/*
 * Reacts to the host lifecycle for a voice note. On pause, an active recording is paused and the
 * state moves to PAUSE_RECORDING. On destroy, any recorder present is stopped.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brarefen.world.composables.views.AudioRecorder

class VoiceNoteLifecycleObserver(
  private val audioRecorder: AudioRecorder?,
  private val currentState: MutableState<AudioState>,
) : LifecycleEventObserver {

  override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      Lifecycle.Event.ON_PAUSE -> {
        if (currentState.value == AudioState.RECORD) {
          // The !! requires a recorder whenever the state is RECORD; a null recorder here throws.
          audioRecorder!!.pauseRecording()
          currentState.value = AudioState.PAUSE_RECORDING

        }
      }

      Lifecycle.Event.ON_DESTROY -> {
        audioRecorder?.stopRecording()
      }

      else -> {}

    }
  }
}
