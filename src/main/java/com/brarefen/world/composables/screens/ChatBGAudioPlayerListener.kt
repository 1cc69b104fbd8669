/*
 * Reacts to ExoPlayer playback state changes for the chat background audio. When the player
 * becomes ready, it starts playback if the Compose audio state allows it, and then flags the
 * player as ready.
 */
package com.brarefen.world.composables.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class ChatBGAudioPlayerListener(
    private val isAudioEnabledState: MutableState<Boolean>,
    private val player: ExoPlayer,
    private val context: Context,
    private val imgResourceIdState: MutableState<Int>,
    private val isPlayingState: MutableState<Boolean>,
    private val isMediaPlayerReadyState: MutableState<Boolean>,
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Only STATE_READY is handled. ExoPlayer can enter it again after buffering, so the play
        // helper may run more than once for the same media.
        when (playbackState) {
            Player.STATE_READY -> {
                if (chatBGAudioIsAudioEnabled(isAudioEnabledState)) {
                    chatBGAudioOnPlay(
                        player,
                        context,
                        imgResourceIdState,
                        isPlayingState,
                        isAudioEnabledState,
                    )
                }
                chatBGAudioSetMediaPlayerReady(
                    isMediaPlayerReadyState,
                    true,
                )
            }
        }
    }
}
