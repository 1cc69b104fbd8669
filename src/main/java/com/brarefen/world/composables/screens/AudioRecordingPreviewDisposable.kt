/*
 * Effect cleanup for the recording-preview player. It stops playback, clears the media items,
 * releases the player and removes the listener, in that order.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class AudioRecordingPreviewDisposable(
    private val player: ExoPlayer,
    private val playerListener: AudioRecordingPlayerListener
) : DisposableEffectResult {
    override fun dispose() {
        player.apply {
            stop()
            clearMediaItems()
            release()
            removeListener(playerListener)
        }
    }
}
