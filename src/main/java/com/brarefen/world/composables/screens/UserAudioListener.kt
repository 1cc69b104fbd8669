/*
 * Turns ExoPlayer playback states into Compose state for one message's audio. On READY it clears
 * the loading flag and publishes the duration. On ENDED it resets progress, rewinds to the start
 * and asks the view model to pause. On BUFFERING away from the start it shows loading again.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.brarefen.world.models.Message
import com.brarefen.world.viewModels.ChatViewModel

class UserAudioListener(
    private val exoPlayer: ExoPlayer,
    private val message: Message,
    private val chatViewModel: ChatViewModel,
    private val isAudioLoading: MutableState<Boolean>,
    private val totalDuration: MutableState<Int>,
    private val waveformProgress: MutableState<Float>
) : Player.Listener {

  override fun onPlaybackStateChanged(playbackState: Int) {
    when(playbackState){

      Player.STATE_READY -> {
        setIsAudioLoading(isAudioLoading, false)
        // The player's duration is a Long in milliseconds and is narrowed to Int here.
        setTotalDuration(totalDuration, exoPlayer.duration.toInt())
      }
      Player.STATE_ENDED -> {
        setWaveformProgress(waveformProgress, 0f)
        exoPlayer.pause()
        exoPlayer.seekTo(0)
        message.media?.autoPlay = false
        chatViewModel.pauseAudio(
          resumeBgAudio = true,
          pauseRecording = true
        )
      }
      Player.STATE_BUFFERING -> {
        // Buffering at position 0 does not set the loading flag again; the flag is set only when
        // buffering happens mid-track.
        if(exoPlayer.currentPosition != 0L)
          setIsAudioLoading(isAudioLoading, true)
      }
    }
  }
}
