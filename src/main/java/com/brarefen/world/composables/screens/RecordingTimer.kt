/*
 * Counts seconds into recordingTimer until currentState leaves RECORD.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun recordingTimerLoop(
  currentState: MutableState<AudioState>,
  recordingTimer: MutableState<Int>
) {
  // Counts recorded seconds while recording is active
  while (currentState.value == AudioState.RECORD) {
    delay(1000)
    // The state is checked only before each delay, so a second already in progress is still
    // counted after recording stops.
    recordingTimer.value = recordingTimer.value + 1
  }
}
