/*
 * Renders each kind of chat message as its own composable. Character bubbles have a tail at the
 * start and user bubbles a tail at the end. The other views cover scene text and images, loading
 * dots, locked or open media, audio notes with a waveform, call and warning rows, and guided-reply
 * chips. The views read ChatViewModel state such as reactionMessageIds, unlockMediaResponse and
 * currentPlayingId, and pass taps to its methods. Each audio view owns an ExoPlayer remembered per
 * message id, with a lifecycle observer and a player listener attached in a DisposableEffect.
 */
package com.brarefen.world.composables.screens

import android.media.MediaPlayer
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.brarefen.world.R
import com.brarefen.world.composables.views.DotsLoader
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.composables.views.TypewriterTextEffect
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
import com.talreria.audiowaveform.AudioWaveform
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The views of the chat's message list, one for each message type ChatMessageListContent tells apart.

private val bubbleShape = RoundedCornerShape(12.dp)

/** A character's bubble: its tail at the bottom start, where the bubble has no round corner. */
@Composable
private fun AiBubble(modifier: Modifier, tail: (DrawScope) -> Unit, color: Color = AIChatBg, content: @Composable () -> Unit) {
    // Alignment.Bottom lines the 8dp tail canvas up with the bubble's base. Putting the canvas
    // first places it against the square bottom-start corner.
    Row(modifier, verticalAlignment = Alignment.Bottom) {
        Canvas(Modifier.size(8.dp), onDraw = tail)
        // widthIn caps the bubble at 280dp while short messages stay narrower. Padding applied
        // after background puts the 12dp inside the coloured shape.
        Box(Modifier.widthIn(max = 280.dp).background(color, RoundedCornerShape(12.dp, 12.dp, 12.dp, 0.dp)).padding(12.dp)) { content() }
    }
}

/** The user's bubble: its tail at the bottom end. */
@Composable
private fun UserBubble(modifier: Modifier, tail: (DrawScope) -> Unit, content: @Composable () -> Unit) {
    Row(modifier, verticalAlignment = Alignment.Bottom) {
        // This mirrors AiBubble: the box comes first and the canvas after it, with the same cap
        // and the bottom-end corner left square.
        Box(Modifier.widthIn(max = 280.dp).background(userChatBg, RoundedCornerShape(12.dp, 12.dp, 0.dp, 12.dp)).padding(12.dp)) { content() }
        Canvas(Modifier.size(8.dp), onDraw = tail)
    }
}

@Composable
fun SceneTextMessageView(modifier: Modifier, message: Message, borderWidth: Dp) {
    // Null text shows as empty. The first 16dp padding is an outer margin, the background fills
    // what remains, and the last 12dp pads the text inside it.
    Text(
        message.text ?: "", modifier.fillMaxWidth().padding(16.dp).background(StoryMsgBg, bubbleShape).padding(12.dp),
        style = typography.titleMedium.copy(color = textSecondary)
    )
}

@Composable
fun SceneImageMessageView(modifier: Modifier, message: Message, borderWidth: Dp) {
    Column(modifier.fillMaxWidth().padding(16.dp)) {
        // aspectRatio reads mediaRatio as width over height and needs it above zero. For example,
        // 1.5 on a 300dp-wide column gives a 200dp-tall image. Crop fills that box and cuts off
        // whatever overflows.
        NetworkImageView(Modifier.fillMaxWidth().aspectRatio(message.mediaRatio), imageUrl = message.imageUrl, contentScale = ContentScale.Crop)
        // The caption is added only when it is non-blank, so text of spaces only adds no empty
        // line.
        message.text?.takeIf { it.isNotBlank() }?.let { Text(it, style = typography.titleMedium.copy(color = textSecondary)) }
    }
}

@Composable
fun AiLoadingState(modifier: Modifier, message: Message, character: Character?) {
    Box(modifier) { AiBubble(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), AiLoadingStateTriangle, yrWhite) { DotsLoader(dotSize = 6.dp) } }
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
    // These are keyed on message.id, so a list slot reused for another message gets a fresh flag
    // and player slot, not the old message's.
    val reactionTimer = remember(message.id) { mutableStateOf(false) }
    val mediaPlayer = remember(message.id) { mutableStateOf<MediaPlayer?>(null) }
    DisposableEffect(message.id) { AiTextMessageDisposeEffect(mediaPlayer) }
    // A reaction stays until its timer ends or the view goes.
    LaunchedEffect(reactionTimer.value) {
        // The effect re-runs each time the flag changes. A new run cancels the old one and its
        // child job, and invokeOnCompletion fires on cancellation as well as on a normal end. When
        // aiTextMessageViewReactionTimer returns true, aiTextMessageViewJob runs as a child, and
        // AiTextMessageReactionTimeout receives its completion.
        if (aiTextMessageViewReactionTimer(reactionTimer)) launch { aiTextMessageViewJob() }.invokeOnCompletion(AiTextMessageReactionTimeout(chatViewModel, message, reactionTimer))
    }
    Box(modifier) {
        ConstraintLayout(Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
            val (txtMessage, reaction) = createRefs()
            // A double-tap goes to AiTextMessageReactionAdd. The detector is keyed on message.id,
            // so it is rebuilt with the right message when the slot is reused.
            AiBubble(
                Modifier.constrainAs(txtMessage, AiTextMessageConstraints)
                    .pointerInput(message.id) { detectTapGestures(onDoubleTap = AiTextMessageReactionAdd(chatViewModel, message, reactionTimer)) },
                AiTextMessageTriangle
            ) {
                // With showTypingEffect set, TypewriterTextEffect reveals the text gradually;
                // otherwise it appears at once.
                if (showTypingEffect) TypewriterTextEffect(message.text ?: "") { Text(it, style = typography.titleMedium) }
                else Text(message.text ?: "", style = typography.titleMedium)
            }
            // The heart is constrained relative to the bubble. It shows only while this id is in
            // reactionMessageIds.
            if (message.id in chatViewModel.reactionMessageIds) Reaction(Modifier.constrainAs(reaction, AiTextMessageBubbleConstraints(txtMessage)))
        }
    }
}

@Composable
private fun Reaction(modifier: Modifier) {
    Image(painterResource(R.drawable.ic_heart_indicator), null, modifier.size(16.dp))
}

@Composable
fun AiMediaMessageView(
    modifier: Modifier,
    message: Message,
    mediaType: MediaType,
    mainViewModel: MainViewModel,
    chatViewModel: ChatViewModel,
) {
    // Each new unlock result recomposes every media message. The result pairs a message id with a
    // network result, and only a Success for this message's id counts.
    val unlock by chatViewModel.unlockMediaResponse.collectAsState()
    // A successful unlock of this message makes it purchased, so its media opens from then on.
    val unlocked = unlock.peekContent().let { it.first == message.id && it.second is NetworkResult.Success }
    if (unlocked) message.isPurchased = true
    // isAccessible decides three things: whether the unlock button shows, what
    // AiMediaMessageNavigate receives on tap, and the key that rebuilds the gesture detector.
    val isAccessible = unlocked || chatViewModel.canAccessContent(message)
    val reactionTimer = remember(message.id) { mutableStateOf(false) }
    LaunchedEffect(reactionTimer.value) {
        // This follows the same timer pattern as AiTextMessageView, using the media versions of
        // the gate, the job and the timeout handler.
        if (aiMediaMessageViewReactionTimer(reactionTimer)) launch { aiMediaMessageViewJob() }.invokeOnCompletion(AiMediaMessageReactionTimeout(chatViewModel, message, reactionTimer))
    }
    Box(modifier) {
        AiBubble(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), if (mediaType == MediaType.Image) AiImageMessageTriangle else AiMediaMessageTriangle, yrWhite) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Width is fixed at 200dp and height is 200dp divided by mediaRatio, so 0.5 gives
                // 400dp and 2 gives 100dp. Images load media.url and other types load
                // thumbnail.url. Because the detector is keyed on isAccessible, the tap handler is
                // rebuilt once the media unlocks. A long press goes to AiMediaMessageReactionAdd.
                NetworkImageView(
                    Modifier.size(200.dp, 200.dp / message.mediaRatio)
                        .pointerInput(isAccessible) { detectTapGestures(onLongPress = AiMediaMessageReactionAdd(chatViewModel, message, reactionTimer), onTap = AiMediaMessageNavigate(isAccessible, mediaType, mainViewModel, message)) },
                    imageUrl = if (mediaType == MediaType.Image) message.media?.url else message.thumbnail?.url,
                    contentScale = ContentScale.Crop
                )
                message.text?.takeIf { it.isNotBlank() }?.let { Text(it, style = typography.titleMedium) }
                if (!isAccessible) {
                    // A missing price shows as 0. A tap sends this id to unlockMessage, and the
                    // check at the top of the view looks for a Success paired with the same id.
                    Text(
                        stringResource(R.string.unlock_for_coins, message.price ?: 0),
                        Modifier.background(softBlue, bubbleShape).clickable { chatViewModel.unlockMessage(message.id) }.padding(8.dp),
                        style = typography.titleMedium.copy(color = yrWhite)
                    )
                }
                if (message.id in chatViewModel.reactionMessageIds) Reaction(Modifier.align(Alignment.End))
            }
        }
    }
}

@Composable
fun AudioMessageView(modifier: Modifier, message: Message, chatViewModel: ChatViewModel, dimensions: Dp, mainViewModel: MainViewModel) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val audio = rememberAudio(message)
    val reactionTimer = remember(message.id) { mutableStateOf(false) }
    // The observer and listener are attached once per message id. The dispose result is built from
    // the same owner, observer, player, listener and timer job, and it runs when the view leaves
    // or the id changes.
    DisposableEffect(message.id) {
        val observer = AudioLifecycleObserver(audio.player)
        // The listener is given the loading, duration and progress states. AudioMessageContent
        // reads them for the spinner, the time label and the waveform fill.
        val listener = AudioMessageListener(audio.player, message, chatViewModel, audio.isLoading, audio.totalDuration, audio.progress)
        lifecycleOwner.lifecycle.addObserver(observer)
        audio.player.addListener(listener)
        AudioMessageDisposable(lifecycleOwner, observer, audio.player, listener, audio.timerJob)
    }
    // A reaction goes after ten seconds.
    LaunchedEffect(reactionTimer.value) {
        // Unlike the text and media views, the gate here is the flag itself, and the job is
        // reactionTimerJob. AudioMessageReactionTimeout is given only the flag.
        if (reactionTimer.value) launch { reactionTimerJob(chatViewModel, message.id, reactionTimer) }.invokeOnCompletion(AudioMessageReactionTimeout(reactionTimer))
    }
    Box(modifier) {
        AiBubble(
            Modifier.padding(horizontal = 16.dp, vertical = 4.dp).pointerInput(message.id) { detectTapGestures(onDoubleTap = AudioMessageTapHandler(chatViewModel, message, reactionTimer)) },
            AiTextMessageTriangle
        ) { AudioMessageContent(message, chatViewModel, audio) }
    }
}

/**
 * The user's own voice note. It is wired like AudioMessageView but uses PauseOnStopObserver and
 * UserAudioListener, has no reaction handling, and places the bubble at the end side.
 */
@Composable
fun UserAudioMessageView(modifier: Modifier, message: Message, chatViewModel: ChatViewModel, dimensions: Dp, mainViewModel: MainViewModel) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val audio = rememberAudio(message)
    DisposableEffect(message.id) {
        val observer = PauseOnStopObserver(audio.player)
        val listener = UserAudioListener(audio.player, message, chatViewModel, audio.isLoading, audio.totalDuration, audio.progress)
        lifecycleOwner.lifecycle.addObserver(observer)
        audio.player.addListener(listener)
        UserAudioDisposable(lifecycleOwner, observer, audio.player, listener, audio.timerJob)
    }
    Box(modifier, contentAlignment = Alignment.CenterEnd) {
        UserBubble(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), UserAudioBubblePath) { AudioMessageContent(message, chatViewModel, audio) }
    }
}

/** An audio message's player and the states its listener sets. */
private class AudioMessagePlayer(
    val player: ExoPlayer,
    val isLoading: MutableState<Boolean>,
    val totalDuration: MutableState<Int>,
    val progress: MutableState<Float>,
    val timerJob: MutableState<Job?>,
)

@Composable
private fun rememberAudio(message: Message): AudioMessagePlayer {
    val context = LocalContext.current
    /**
     * remember keyed on message.id builds a new ExoPlayer for each new id. The player gets a media
     * item and is prepared only when the message has a media URL; otherwise it is left empty.
     */
    return remember(message.id) {
        // Total duration starts as media.duration times 1000, read as seconds, so 75 gives 75000
        // ms. A missing duration gives 0.
        AudioMessagePlayer(
            ExoPlayer.Builder(context).build().apply { message.media?.url?.let { setMediaItem(MediaItem.fromUri(it)); prepare() } },
            mutableStateOf(false), mutableStateOf((message.media?.duration ?: 0) * 1000), mutableStateOf(0f), mutableStateOf(null)
        )
    }
}

/**
 * Plays the message's audio while currentPlayingId names it (one message at a time), autoplaying it when it came so;
 * its waveform fills as it plays.
 */
@Composable
private fun AudioMessageContent(message: Message, chatViewModel: ChatViewModel, audio: AudioMessagePlayer) {
    // Every audio view compares the shared currentPlayingId with its own id. When another message
    // starts, this view's playing becomes false and the effect below pauses its player.
    val playingId by chatViewModel.currentPlayingId.collectAsState()
    val playing = playingId == message.id
    // Autoplay fires once per message id through playAudio, just as a tap does. It therefore takes
    // currentPlayingId from any audio already playing.
    LaunchedEffect(message.id) { if (message.media?.autoPlay == true) chatViewModel.playAudio(message.id) }
    LaunchedEffect(message.id, playing) {
        // The previous poll job is cancelled on every change, so each view has at most one job
        // updating progress.
        audio.timerJob.value?.cancel()
        if (playing) {
            audio.player.play()
            audio.timerJob.value = launch {
                while (true) {
                    // Progress is position over duration, so 30000 of 120000 ms gives 0.25. A
                    // duration of zero or less, as ExoPlayer reports before it knows the length,
                    // skips the update.
                    audio.player.duration.takeIf { it > 0 }?.let { audio.progress.value = audio.player.currentPosition.toFloat() / it }
                    // The loop ends only when its job is cancelled; delay is the point where
                    // cancellation takes effect.
                    delay(100)
                }
            }
        } else audio.player.pause()
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // While isLoading is true, a spinner replaces the play or stop icon, so the note cannot be
        // toggled until the listener clears the flag.
        if (audio.isLoading.value) CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
        else Image(
            painterResource(if (playing) R.drawable.ic_stop else R.drawable.ic_play_audio), null,
            Modifier.size(24.dp).clickable { if (playing) chatViewModel.pauseAudio() else chatViewModel.playAudio(message.id) }
        )
        // The waveform draws waveformBars, which are forty equal amplitudes of 50, so only the
        // softBlue played fill moves with playback.
        AudioWaveform(
            Modifier.width(120.dp).height(24.dp), SolidColor(textSecondary), SolidColor(softBlue), 1.4.dp, 1.dp, 2.dp,
            audio.progress.value, waveformBars, EmptyFloatCallback
        )
        // This converts milliseconds to m:ss. For example, 75000 becomes 75 seconds and shows as
        // 1:15, and 0 shows as 0:00.
        Text(audio.totalDuration.value.div(1000).let { "%d:%02d".format(it / 60, it % 60) }, style = typography.bodyMedium)
    }
}

private val waveformBars = List(40) { 50 }

@Composable
fun StoryCompleteView(modifier: Modifier, character: Character?, mainViewModel: MainViewModel, borderWidth: Dp) {
    // Without a character or a first name, the string is filled with an empty name.
    Text(stringResource(R.string.story_complete, character?.firstName ?: ""), modifier, style = typography.titleMedium)
}

@Composable
fun FileUploadProcessingView(modifier: Modifier) {
    Box(modifier, contentAlignment = Alignment.CenterEnd) {
        UserBubble(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), UserTextBubblePath) {
            Text(stringResource(R.string.sending_voice_note), style = typography.titleMedium.copy(color = textSecondary))
        }
    }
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
    Box(modifier, contentAlignment = Alignment.CenterEnd) {
        ConstraintLayout(Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
            val (textMessage, retry) = createRefs()
            // UserTextAnchors places the bubble, and UserTextBelowAnchors constrains the retry
            // label below it.
            UserBubble(Modifier.constrainAs(textMessage, UserTextAnchors), UserTextBubblePath) { Text(message.text ?: "", style = typography.titleMedium) }
            // The latest message that got no reply can be sent again.
            if (isLastMessage) {
                // A tap sends the bubble's own text again to the same relationship, with no
                // identifier or fetch flag.
                Text(
                    stringResource(R.string.not_delivered_retry),
                    Modifier.constrainAs(retry, UserTextBelowAnchors(textMessage)).clickable { chatViewModel.sendMessage(relationshipId, message.text) },
                    style = typography.bodyMedium.copy(color = alertsCritical)
                )
            }
        }
    }
}

@Composable
fun WarningMessageView(message: String?, borderStroke: Dp) {
    // A null message shows as empty. The border and the text both use alertsCritical, and the
    // outer 16dp padding keeps the outline off the edges.
    Text(
        message ?: "", Modifier.fillMaxWidth().padding(16.dp).border(1.dp, alertsCritical, bubbleShape).padding(12.dp),
        style = typography.titleMedium.copy(color = alertsCritical)
    )
}

@Composable
fun VoiceCallView(modifier: Modifier, message: Message) {
    Box(modifier, contentAlignment = Alignment.CenterEnd) {
        UserBubble(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), VoiceCallBubblePath) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Image(painterResource(R.drawable.ic_phone_outgoing), null, Modifier.size(16.dp))
                Text(message.text ?: "", style = typography.titleMedium)
            }
        }
    }
}

/**
 * The guided replies as chips; tapping one sends it and asks for the next guided replies.
 */
@Composable
fun GuidedMessageView(relationshipId: String, chatViewModel: ChatViewModel, isShowChatBox: Boolean, onFirstMessage: () -> Unit) {
    // The chips scroll sideways when together they are wider than the row.
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each chip shows its title, falling back to its message and then to an empty label.
        chatViewModel.guidedMessages.forEach { guided ->
            Text(
                guided.title ?: guided.message ?: "",
                Modifier.border(1.dp, softBlue, bubbleShape).clickable {
                    // onFirstMessage is called on every tap, before sendMessage runs.
                    onFirstMessage()
                    // The guided identifier is sent along with the text, and the text is passed as
                    // it is even when null.
                    chatViewModel.sendMessage(relationshipId, guided.message, guided.identifier, fetchGuidedMessage = true)
                }.padding(horizontal = 12.dp, vertical = 8.dp),
                style = typography.titleMedium
            )
        }
    }
}
