/*
 * Releases the held AudioPlayer when the owning DisposableEffect leaves composition or its keys
 * change.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.DisposableEffectResult
import com.brarefen.world.utils.AudioPlayer

// DisposableEffect cleanup
class AudioPlayerDisposable(private val audioPlayer: AudioPlayer) : DisposableEffectResult {
    override fun dispose() {
        audioPlayer.release()
    }
}
