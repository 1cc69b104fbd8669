package com.brarefen.world.composables.screens

import android.media.MediaPlayer
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.models.Character
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Message
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.AIChatBg
import com.brarefen.world.ui.theme.StoryMsgBg
import com.brarefen.world.ui.theme.alertsCritical
import com.brarefen.world.ui.theme.softBlue
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.userChatBg
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel
import kotlinx.coroutines.launch

// The views of the chat's message list, one for each message type ChatMessageListContent tells apart.

private val bubbleShape = RoundedCornerShape(12.dp)

@Composable
private fun Bubble(modifier: Modifier, fromUser: Boolean, content: @Composable () -> Unit) {
    Row(
        modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = if (fromUser) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // the bubble's tail, on the side of its sender
        if (!fromUser) Canvas(Modifier.size(8.dp), onDraw = AiTextMessageTriangle)
        Box(
            Modifier.widthIn(max = 280.dp).background(if (fromUser) userChatBg else AIChatBg, bubbleShape)
                .border(1.dp, textSecondary.copy(alpha = 0.2f), bubbleShape).padding(12.dp)
        ) { content() }
        if (fromUser) Canvas(Modifier.size(8.dp), onDraw = UserTextBubblePath)
    }
}

@Composable
fun SceneTextMessageView(modifier: Modifier, message: Message, borderWidth: Dp) {
    Text(
        message.text ?: "", modifier.fillMaxWidth().padding(16.dp).background(StoryMsgBg, bubbleShape).padding(12.dp),
        style = typography.titleMedium.copy(color = textSecondary)
    )
}

@Composable
fun SceneImageMessageView(modifier: Modifier, message: Message, borderWidth: Dp) {
    Column(modifier.fillMaxWidth().padding(16.dp)) {
        NetworkImageView(Modifier.fillMaxWidth().aspectRatio(message.mediaRatio), imageUrl = message.imageUrl, contentScale = ContentScale.Crop)
        message.text?.takeIf { it.isNotBlank() }?.let { Text(it, style = typography.titleMedium.copy(color = textSecondary)) }
    }
}

@Composable
fun AiLoadingState(modifier: Modifier, message: Message, character: Character?) {
    Bubble(modifier, false) { Text("${character?.firstName ?: ""} …", style = typography.titleMedium) }
}

@Composable
fun AiTextMessageView(
    modifier: Modifier,
    message: Message,
    showTypingEffect: Boolean,
    dimensions: Dp,
    mainViewModel: MainViewModel,
    chatViewModel: ChatViewModel,
) {
    val reactionTimer = remember { mutableStateOf(false) }
    // A reaction stays until its timer ends or the view goes.
    LaunchedEffect(reactionTimer.value) {
        if (aiTextMessageViewReactionTimer(reactionTimer)) launch { aiTextMessageViewJob() }.invokeOnCompletion(AiTextMessageReactionTimeout(chatViewModel, message, reactionTimer))
    }
    Bubble(modifier.pointerInput(message.id) { detectTapGestures(onLongPress = AiTextMessageReactionAdd(chatViewModel, message, reactionTimer)) }, false) {
        Text(message.text ?: "", style = typography.titleMedium)
    }
}

@Composable
fun AiMediaMessageView(
    modifier: Modifier,
    message: Message,
    mediaType: MediaType,
    mainViewModel: MainViewModel,
    chatViewModel: ChatViewModel,
) {
    val unlock by chatViewModel.unlockMediaResponse.collectAsState()
    // A successful unlock of this message makes it purchased, so its media opens from then on.
    val unlocked = unlock.peekContent().let { it.first == message.id && it.second is NetworkResult.Success }
    if (unlocked) message.isPurchased = true
    val isAccessible = unlocked || chatViewModel.canAccessContent(message)
    val reactionTimer = remember { mutableStateOf(false) }
    LaunchedEffect(reactionTimer.value) {
        if (aiMediaMessageViewReactionTimer(reactionTimer)) launch { aiMediaMessageViewJob() }.invokeOnCompletion(AiMediaMessageReactionTimeout(chatViewModel, message, reactionTimer))
    }
    Bubble(modifier, false) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            NetworkImageView(
                Modifier.size(200.dp, 200.dp / message.mediaRatio)
                    .pointerInput(isAccessible) { detectTapGestures(onLongPress = AiMediaMessageReactionAdd(chatViewModel, message, reactionTimer), onTap = AiMediaMessageNavigate(isAccessible, mediaType, mainViewModel, message)) },
                imageUrl = if (mediaType == MediaType.Image) message.media?.url else message.thumbnail?.url,
                contentScale = ContentScale.Crop
            )
            message.text?.takeIf { it.isNotBlank() }?.let { Text(it, style = typography.titleMedium) }
            if (!isAccessible) {
                Text(
                    stringResource(R.string.unlock_for_coins, message.price ?: 0),
                    Modifier.background(softBlue, bubbleShape).clickable { chatViewModel.unlockMessage(message.id) }.padding(8.dp),
                    style = typography.titleMedium.copy(color = yrWhite)
                )
            }
        }
    }
}

@Composable
fun AudioMessageView(modifier: Modifier, message: Message, chatViewModel: ChatViewModel, dimensions: Dp, mainViewModel: MainViewModel) {
    AudioBubble(modifier, message, chatViewModel, false)
}

@Composable
fun UserAudioMessageView(modifier: Modifier, message: Message, chatViewModel: ChatViewModel, dimensions: Dp, mainViewModel: MainViewModel) {
    AudioBubble(modifier, message, chatViewModel, true)
}

/**
 * Plays the message's audio on tap; only one message plays at a time, the one currentPlayingId names.
 */
@Composable
private fun AudioBubble(modifier: Modifier, message: Message, chatViewModel: ChatViewModel, fromUser: Boolean) {
    val playingId by chatViewModel.currentPlayingId.collectAsState()
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    val playing = playingId == message.id
    LaunchedEffect(playing) {
        if (playing) player.value = runCatching {
            MediaPlayer().apply {
                setDataSource(message.media?.url)
                setOnCompletionListener { chatViewModel.pauseAudio(checkPendingMessages = true) }
                prepare()
                start()
            }
        }.getOrNull() else player.value?.release().also { player.value = null }
    }
    DisposableEffect(Unit) { onDispose { player.value?.release() } }
    Bubble(modifier.clickable { if (playing) chatViewModel.pauseAudio() else chatViewModel.playAudio(message.id) }, fromUser) {
        Text(
            (if (playing) "❚❚ " else "▶ ") + (message.media?.duration?.let { "%d:%02d".format(it / 60, it % 60) } ?: ""),
            style = typography.titleMedium
        )
    }
}

@Composable
fun StoryCompleteView(modifier: Modifier, character: Character?, mainViewModel: MainViewModel, borderWidth: Dp) {
    Text(stringResource(R.string.story_complete, character?.firstName ?: ""), modifier, style = typography.titleMedium)
}

@Composable
fun FileUploadProcessingView(modifier: Modifier) {
    Bubble(modifier, true) { Text(stringResource(R.string.sending_voice_note), style = typography.titleMedium.copy(color = textSecondary)) }
}

@Composable
fun UserTextMessageView(
    modifier: Modifier,
    relationshipId: String,
    message: Message,
    index: Int,
    isLastMessage: Boolean,
    chatViewModel: ChatViewModel,
    chatScreenConfig: ChatScreenConfig,
) {
    Column(modifier, horizontalAlignment = Alignment.End) {
        Bubble(Modifier, true) { Text(message.text ?: "", style = typography.titleMedium) }
        // The latest message that got no reply can be sent again.
        if (isLastMessage) {
            Text(
                stringResource(R.string.not_delivered_retry),
                Modifier.padding(end = 16.dp).clickable { chatViewModel.sendMessage(relationshipId, message.text) },
                style = typography.bodyMedium.copy(color = alertsCritical)
            )
        }
    }
}

@Composable
fun WarningMessageView(message: String?, borderStroke: Dp) {
    Text(
        message ?: "", Modifier.fillMaxWidth().padding(16.dp).border(1.dp, alertsCritical, bubbleShape).padding(12.dp),
        style = typography.titleMedium.copy(color = alertsCritical)
    )
}

@Composable
fun VoiceCallView(modifier: Modifier, message: Message) {
    Bubble(modifier, message.isUserVoiceMsg == true) { Text("☎ " + (message.text ?: ""), style = typography.titleMedium) }
}

/**
 * The guided replies as chips; tapping one sends it and asks for the next guided replies.
 */
@Composable
fun GuidedMessageView(relationshipId: String, chatViewModel: ChatViewModel, isShowChatBox: Boolean, onFirstMessage: () -> Unit) {
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        chatViewModel.guidedMessages.forEach { guided ->
            Text(
                guided.title ?: guided.message ?: "",
                Modifier.border(1.dp, softBlue, bubbleShape).clickable {
                    onFirstMessage()
                    chatViewModel.sendMessage(relationshipId, guided.message, guided.identifier, fetchGuidedMessage = true)
                }.padding(horizontal = 12.dp, vertical = 8.dp),
                style = typography.titleMedium
            )
        }
    }
}
