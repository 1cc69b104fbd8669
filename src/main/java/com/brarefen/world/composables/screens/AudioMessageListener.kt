/*
 * Mirrors an audio message's ExoPlayer state into Compose state. It flags loading while playback
 * rebuffers and records the duration once the player is ready. When playback ends, it rewinds the
 * player and tells the ChatViewModel that the audio finished.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.brarefen.world.models.Message
import com.brarefen.world.viewModels.ChatViewModel

class AudioMessageListener(
    private val exoPlayer: ExoPlayer,
    private val message: Message,
    private val chatViewModel: ChatViewModel,
    private val isAudioLoading: MutableState<Boolean>,
    private val totalDuration: MutableState<Int>,
    private val waveformProgress: MutableState<Float>
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Buffering at position 0 is the first load, so only buffering after playback has
                // moved shows the loading indicator.
                if (exoPlayer.currentPosition != 0L) {
                    // Set Audio Loading true
                    isAudioLoading.value = true
                }
            }
            // ExoPlayer gives duration in milliseconds as a Long; toInt narrows it for the Int
            // state.
            Player.STATE_READY -> {
                // Set Audio Loading false
                isAudioLoading.value = false
                // Set Total Duration
                totalDuration.value = exoPlayer.duration.toInt()
            }
            Player.STATE_ENDED -> {
                // Pause Music
                waveformProgress.value = 0f
                exoPlayer.pause()
                // Rewinding to 0 makes the next play start from the beginning, and a later buffer
                // at 0 will not set the loading flag.
                exoPlayer.seekTo(0L)
                // Set Auto Play as false
                message.media?.autoPlay = false
                // Set Pause Music as true
                chatViewModel.pauseAudio(
                    onComplete = true,
                    checkPendingMessages = true
                )
            }
        }
    }
}
