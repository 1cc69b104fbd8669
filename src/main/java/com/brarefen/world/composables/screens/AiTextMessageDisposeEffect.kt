/*
 * Disposal cleanup that releases any held MediaPlayer, then passes null for the state to
 * setAiTextMessageViewMediaPlayer.
 */
package com.brarefen.world.composables.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class AiTextMessageDisposeEffect(
    private val mediaPlayer: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        // Releasing first matters, because once the state is cleared the player is no longer
        // reachable here.
        aiTextMessageViewMediaPlayer(mediaPlayer = mediaPlayer)?.release()
        setAiTextMessageViewMediaPlayer(mediaPlayer = mediaPlayer, value = null)
    }
}
