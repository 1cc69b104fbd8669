/*
 * DisposableEffect cleanup that unregisters the voice-note lifecycle observer, so it stops getting
 * events once the effect leaves composition.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle

class VoiceNoteDisposable(
  private val lifecycle: Lifecycle,
  private val observer: VoiceNoteLifecycleObserver
) : DisposableEffectResult {
  override fun dispose() {
    lifecycle.removeObserver(observer)
  }
}
