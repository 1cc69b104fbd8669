/*
 * Small top-level functions that read or write Compose state holders the caller passes in, so the
 * functions keep no state and each caller owns the MutableState it hands over. Writing a holder's
 * value makes Compose redraw whatever reads it. Besides the plain getters and setters, there is an
 * audio-permission check, navigation to media from a message, and helpers that control an
 * ExoPlayer and set the matching UI state in the same call. Several getters read the same kind of
 * holder under different names and return the same value.
 */
package com.brarefen.world.composables.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import com.brarefen.world.R
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Message
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.VideoType
import com.brarefen.world.viewModels.MainViewModel

// Readers and writers of the chat screen's flags, shared by its constraint and handler classes.

fun isEnableAudio(enableAudio: MutableState<Boolean>) = enableAudio.value

fun isEnableVoiceCall(enableVoiceCall: MutableState<Boolean>) = enableVoiceCall.value

/**
 * The holder is nullable, so this returns null until a value has been set, and callers must treat
 * null apart from false; isImageRequestEnabled below behaves the same way.
 */
fun isGuidedChatEnabled(guidedChatEnabled: State<Boolean?>) = guidedChatEnabled.value

fun isImageRequestEnabled(imageRequestEnabled: State<Boolean?>) = imageRequestEnabled.value

fun isGuidedChatShown(showGuidedChat: MutableState<Boolean>) = showGuidedChat.value

fun isChatBoxShown(showChatBox: MutableState<Boolean>) = showChatBox.value

/**
 * Reads the same holder type as isChatBoxShown and returns the same value for the same holder.
 */
fun isShowChatBox(showChatBox: MutableState<Boolean>) = showChatBox.value

fun isTimerAlertShown(showTimerAlert: MutableState<Boolean>) = showTimerAlert.value

fun isShowTimerAlert(showTimerAlert: MutableState<Boolean>) = showTimerAlert.value

fun setClickedVoice(clickedVoice: MutableState<Boolean>, value: Boolean) {
    clickedVoice.value = value
}

fun setPermissionSource(permissionSource: MutableState<String>, value: String) {
    permissionSource.value = value
}

/**
 * True only when RECORD_AUDIO is currently granted. Nothing is cached, so each call asks the
 * system again and sees a grant or revoke made since the last call.
 */
fun hasAudioPermissions(context: Context) =
    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

fun setTrackFirstMessage(trackFirstMessage: MutableState<Boolean>, value: Boolean) {
    trackFirstMessage.value = value
}

/**
 * Opens a character's image zoomed, or its video full screen.
 */
fun navigateToMediaFromAiMediaMessageView(mediaType: MediaType, mainViewModel: MainViewModel, message: Message) {
    // A video route carries the whole media object. Any other type opens the zoom view with
    // message.media's url, and falls back to message.imageUrl when media or its url is null. For
    // example, with media null the zoom route gets imageUrl; if both are null, the route gets
    // null.
    mainViewModel.setRoute(
        if (mediaType == MediaType.Video) RouteDetails(RouteType.Video, videoType = VideoType.MESSAGE, media = message.media)
        else RouteDetails(RouteType.ZoomImage, imageUrl = message.media?.url ?: message.imageUrl)
    )
}

fun setAiTextMessageViewReactionTimer(reactionTimer: MutableState<Boolean>, value: Boolean) {
    reactionTimer.value = value
}

fun aiTextMessageViewReactionTimer(reactionTimer: MutableState<Boolean>) = reactionTimer.value

fun aiMediaMessageViewReactionTimer(reactionTimer: MutableState<Boolean>) = reactionTimer.value

fun setAiMediaMessageViewReactionTimer(reactionTimer: MutableState<Boolean>, value: Boolean) {
    reactionTimer.value = value
}

fun setAudioMessageViewReactionTimer(reactionTimer: MutableState<Boolean>, value: Boolean) {
    reactionTimer.value = value
}

/**
 * Returns null when no player has been stored.
 */
fun aiTextMessageViewMediaPlayer(mediaPlayer: MutableState<MediaPlayer?>) = mediaPlayer.value

fun setAiTextMessageViewMediaPlayer(mediaPlayer: MutableState<MediaPlayer?>, value: MediaPlayer?) {
    mediaPlayer.value = value
}

fun chatScreenShowGuidedChat(showGuidedChat: MutableState<Boolean>) = showGuidedChat.value

fun chatScreenClickedVoice(clickedVoice: MutableState<Boolean>) = clickedVoice.value

fun readMessage(message: MutableState<String>) = message.value

fun setMessage(message: MutableState<String>, value: String) {
    message.value = value
}

fun setEnableAudio(enableAudio: MutableState<Boolean>, value: Boolean) {
    enableAudio.value = value
}

fun setEnableVoiceCall(enableVoiceCall: MutableState<Boolean>, value: Boolean) {
    enableVoiceCall.value = value
}

fun setDeleteChatConfirmation(deleteChatConfirmation: MutableState<Boolean>, value: Boolean) {
    deleteChatConfirmation.value = value
}

/**
 * Null when no timer job is stored in the holder.
 */
fun userAudioTimerJob(timerJob: MutableState<Job?>) = timerJob.value

fun setIsAudioLoading(isAudioLoading: MutableState<Boolean>, value: Boolean) {
    isAudioLoading.value = value
}

fun setTotalDuration(totalDuration: MutableState<Int>, value: Int) {
    totalDuration.value = value
}

fun setWaveformProgress(waveformProgress: MutableState<Float>, value: Float) {
    waveformProgress.value = value
}

/**
 * Stops the recording preview: its progress timer ends and the player pauses where it is.
 */
fun pauseRecordingPreview(previewTimerJob: Ref.ObjectRef<Job?>, player: ExoPlayer, isPlaying: MutableState<Boolean>) {
    // The job lives in a Ref.ObjectRef box that the caller fills. When the box is empty, the safe
    // call skips the cancel and the player is only paused. Cancelling first means no timer tick
    // can update progress after the pause.
    previewTimerJob.element?.cancel()
    player.pause()
    isPlaying.value = false
}

fun chatBGAudioIsAudioEnabled(isAudioEnabled: MutableState<Boolean>) = isAudioEnabled.value

fun chatBGAudioSetMediaPlayerReady(isMediaPlayerReady: MutableState<Boolean>, value: Boolean) {
    isMediaPlayerReady.value = value
}

/**
 * Plays the chat's background soundtrack and shows the sound-on icon.
 */
fun chatBGAudioOnPlay(player: ExoPlayer, context: Context, imgResourceId: MutableState<Int>, isPlaying: MutableState<Boolean>, isAudioEnabled: MutableState<Boolean>) {
    player.play()
    imgResourceId.value = R.drawable.ic_volume_up
    isPlaying.value = true
    // Playing also sets isAudioEnabled to true, so a play always switches the enabled flag back
    // on.
    isAudioEnabled.value = true
}

/**
 * Pauses the background soundtrack and shows the sound-off icon; the saved preference is left as it is.
 */
fun chatBGAudioOnPause(player: ExoPlayer, context: Context, imgResourceId: MutableState<Int>, isAudioEnabled: MutableState<Boolean>, isPlaying: MutableState<Boolean>) {
    player.pause()
    imgResourceId.value = R.drawable.ic_volume_off
    // Unlike the play helper, this never touches isAudioEnabled, so isPlaying and isAudioEnabled
    // can differ after a pause.
    isPlaying.value = false
}
