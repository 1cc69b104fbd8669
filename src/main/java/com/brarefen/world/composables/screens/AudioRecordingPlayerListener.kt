/*
 * Player listener for the recording preview. It sets isMediaPlayerReady true on STATE_READY and
 * never resets it. It receives playback errors but takes no action on them.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class AudioRecordingPlayerListener(
    private val isMediaPlayerReady: MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // Set Media Player Ready
                isMediaPlayerReady.value = true
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Do Nothing
    }
}
