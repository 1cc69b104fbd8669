package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Message
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.VideoType
import com.brarefen.world.viewModels.MainViewModel

// Readers and writers of the chat screen's flags, shared by its constraint and handler classes.

fun isEnableAudio(enableAudio: MutableState<Boolean>) = enableAudio.value

fun isEnableVoiceCall(enableVoiceCall: MutableState<Boolean>) = enableVoiceCall.value

fun isGuidedChatEnabled(guidedChatEnabled: State<Boolean?>) = guidedChatEnabled.value

fun isImageRequestEnabled(imageRequestEnabled: State<Boolean?>) = imageRequestEnabled.value

fun isGuidedChatShown(showGuidedChat: MutableState<Boolean>) = showGuidedChat.value

fun isChatBoxShown(showChatBox: MutableState<Boolean>) = showChatBox.value

fun isShowChatBox(showChatBox: MutableState<Boolean>) = showChatBox.value

fun isTimerAlertShown(showTimerAlert: MutableState<Boolean>) = showTimerAlert.value

fun isShowTimerAlert(showTimerAlert: MutableState<Boolean>) = showTimerAlert.value

fun setClickedVoice(clickedVoice: MutableState<Boolean>, value: Boolean) {
    clickedVoice.value = value
}

fun setTrackFirstMessage(trackFirstMessage: MutableState<Boolean>, value: Boolean) {
    trackFirstMessage.value = value
}

/**
 * Opens a character's image zoomed, or its video full screen.
 */
fun navigateToMediaFromAiMediaMessageView(mediaType: MediaType, mainViewModel: MainViewModel, message: Message) {
    mainViewModel.setRoute(
        if (mediaType == MediaType.Video) RouteDetails(RouteType.Video, videoType = VideoType.MESSAGE, media = message.media)
        else RouteDetails(RouteType.ZoomImage, imageUrl = message.media?.url ?: message.imageUrl)
    )
}

fun setAiTextMessageViewReactionTimer(reactionTimer: MutableState<Boolean>, value: Boolean) {
    reactionTimer.value = value
}
