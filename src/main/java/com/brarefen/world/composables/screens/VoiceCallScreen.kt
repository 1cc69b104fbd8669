/*
 * Draws the voice call screen with the character's photo, name, a ringing label or call timer, a
 * speech waveform, and the talk and end buttons. All of it is driven by VoiceCallViewModel state:
 * currentAudioType picks what shows, isAudioStreaming starts and stops the waveform loop, and the
 * paywall and disconnectCall values end the call. The screen keeps the display on, registers a
 * lifecycle observer, and plays incoming PCM through BgAudioPlayer. One remembered AudioRecorder
 * is shared by the tap handler, the end button and DeleteRecordedVoiceNote.
 */
package com.brarefen.world.composables.screens

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talreria.audiowaveform.AudioWaveform
import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.composables.views.AudioRecorder
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.models.Character
import com.brarefen.world.ui.theme.Red500
import com.brarefen.world.ui.theme.TextPrimary
import com.brarefen.world.ui.theme.White300
import com.brarefen.world.ui.theme.YR200
import com.brarefen.world.ui.theme.YR500
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.utils.AudioPlayer
import com.brarefen.world.utils.findActivity
import com.brarefen.world.utils.formatTime
import com.brarefen.world.utils.generateAmplitudesWithZeros
import com.brarefen.world.utils.noRippleClickEffect
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.VoiceCallViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Composable
fun VoiceCallScreen(modifier: Modifier,mainViewModel: MainViewModel, voiceCallViewModel: VoiceCallViewModel, relationShipId: String?,character: Character?) {
    // With a null or blank id the function returns before any state or effect is set up, so
    // nothing is drawn and no call logic runs.
    if(relationShipId.isNullOrBlank()) return
    val context = LocalContext.current
    val remoteSource = remember {
        MutableInteractionSource()
    }
    // Remembered so the same recorder survives recompositions; the tap handler, the end button and
    // DeleteRecordedVoiceNote all act on this one instance.
    val audioRecorder = remember { AudioRecorder(context) }
    // Starts at STOP; the mic icon's fill, border width and label below all read this value.
    val state = remember { mutableStateOf(AudioState.STOP) }
    val audioType = voiceCallViewModel.currentAudioType
    // Keyed on the paywall value, so it reruns whenever that changes. Only a non-null paywall
    // whose id is non-null opens the paywall (with false) and then disconnects the call.
    LaunchedEffect(voiceCallViewModel.paywall.value) {
        voiceCallViewModel.paywall.value?.takeIf { it.id != null }?.let {
            mainViewModel.initPaywall(it, false)
            voiceCallViewModel.disConnectCall()
        }
    }

    // This runs once each time the flag turns true: a toast, the exit analytics with the formatted
    // timer, then back navigation.
    if (voiceCallViewModel.disconnectCall.value) {
        LaunchedEffect(Unit) {
            Toast.makeText(context, context.getString(R.string.call_disconnected), Toast.LENGTH_SHORT).show()
            AnalyticsHelper.exitCall(null,character,voiceCallViewModel.calculateCallInitTime(),voiceCallViewModel.callingTimer.value.toInt().formatTime())
            mainViewModel.onBackAction()
        }
    }
    // Filled with 100 zeros so the waveform has its full width from the first frame. Being a
    // snapshot list, each refill by the visualiser loop recomposes the waveform.
    val amplitudes = remember { mutableStateListOf<Int>().apply { repeat(100) { add(0) } } }
    // Runs once when the screen enters composition, so a later change to relationShipId is not
    // passed to the view model.
    LaunchedEffect(Unit) {
        voiceCallViewModel.relationshipId = relationShipId
    }

    val showLoader = mutableStateOf(false)

    val showVisualiser = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle

    // Keyed on the lifecycle, so a new observer is built if the owner's lifecycle changes. The
    // effect's result comes from LifecycleObserverDisposable, which gets both the lifecycle and
    // this observer.
    DisposableEffect(lifecycle) {
        val lifecycleObserver = VoiceCallLifecycleObserver(voiceCallViewModel, mainViewModel)
        lifecycle.addObserver(lifecycleObserver)

        LifecycleObserverDisposable(lifecycle, lifecycleObserver)
    }
    // A null streaming value leaves the visualiser alone. Otherwise showVisualiser copies the flag
    // during composition, and each change restarts the effect, cancelling the old loop. For
    // example, true gives a loop with defaultState false that refills random amplitudes; false
    // makes the new loop exit at once, leaving the last values in place.
    if (voiceCallViewModel.isAudioStreaming.value != null) {
        showVisualiser.value = voiceCallViewModel.isAudioStreaming.value!!
        LaunchedEffect(voiceCallViewModel.isAudioStreaming.value) {
            VoiceCallScreenUpdateSpeechVisualiser(this, amplitudes, showVisualiser, !voiceCallViewModel.isAudioStreaming.value!!)
        }
    }
    val activity = context.findActivity()
    // The window flag holds only while this screen is composed and is cleared in onDispose.
    // findActivity may give null, so both calls are null-safe.
    DisposableEffect(Unit) {
        activity?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            activity?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
    // Called on every recomposition so a finished voice send is seen on the next frame after it
    // happens.
    DeleteRecordedVoiceNote(voiceCallViewModel, audioRecorder)
    // Always enabled, so back ends the call through the view model instead of going straight back,
    // even while ringing.
    BackHandler(true) {
        voiceCallViewModel.endVoiceCall()
    }
    BgAudioPlayer(voiceCallViewModel = voiceCallViewModel)
    ConstraintLayout(modifier = modifier
        .background(TextPrimary)
    ) {
        val (buttons, remote, notchImage, imageContainer, status1, waveform, calling, tap, callingState) = createRefs()
        // While the type is "connecting" or "ringer" this shows the ringing text; for any other
        // type it shows the call timer, cut to an Int and formatted.
        Text(text= if(audioType.value =="connecting"|| audioType.value =="ringer") stringResource(id = R.string.ringing) else voiceCallViewModel.callingTimer.value.toInt().formatTime(),
            modifier= Modifier
                .constrainAs(status1) {
                    top.linkTo(calling.bottom)
                },
            style = MaterialTheme.typography.headlineLarge.copy(
                color = YrWhite,
                fontWeight = FontWeight.SemiBold
            )
        )
        Text(text= character?.firstName?:"",
            modifier= Modifier
                .constrainAs(calling) {
                    top.linkTo(imageContainer.bottom)
                },
            style = MaterialTheme.typography.displayLarge.copy(
                color = YrWhite
            )
        )
        NetworkImageView(modifier = Modifier
            .padding(horizontal = 40.dp)
            .fillMaxWidth()
            .aspectRatio(1f)
            .constrainAs(imageContainer) {
                top.linkTo(parent.top)
            }
            .clip(CircleShape),imageUrl= character?.profilePic?.url ?: "",contentScale = ContentScale.Crop)
        // Branches on the type string. "" shows the instructions under the notch, "moderator",
        // "user" and "synth" show the waveform, and "ringer", "waiting", "thinking" or any other
        // value such as "connecting" draw nothing here.
        when(audioType.value) {
            "" -> {
                Text(text= stringResource(id = R.string.calling_instructions),
                    modifier= Modifier
                        .padding(horizontal = 12.dp)
                        .fillMaxWidth()
                        .constrainAs(tap) {
                            top.linkTo(notchImage.bottom)
                        },
                    style = MaterialTheme.typography.headlineLarge.copy(
                        color = YrWhite,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                )
            }
            "ringer","waiting","thinking" -> {
            }
            "moderator","user","synth" -> {
                // The "user" type is drawn in YR200 and the other two in white. Progress is fixed
                // at 1f and onProgressChange does nothing, so the whole bar uses the progress
                // brush and cannot be dragged. toList() hands over a copy of the current
                // amplitudes.
                AudioWaveform(
                    modifier = Modifier
                        .height(32.dp)
                        .constrainAs(waveform) {
                            top.linkTo(imageContainer.bottom)
                        },
                    waveformBrush = if(audioType.value =="user") SolidColor(YR200) else SolidColor(Color.White),
                    progressBrush = if(audioType.value =="user") SolidColor(YR200) else SolidColor(Color.White),
                    spikeWidth = 1.4.dp,
                    spikeRadius = 1.dp,
                    spikePadding = 2.dp,
                    progress = 1f,
                    amplitudes = if (showLoader.value) List(100) { 0 } else amplitudes.toList(),
                    onProgressChange = {}
                )
            }
        }

        // During "ringer" and "connecting" the notch and both buttons are left out, so the only
        // way out then is the back handler.
        if(audioType.value != "ringer" && audioType.value!="connecting") {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(128.dp)
                    .constrainAs(notchImage) {
                        top.linkTo(parent.top)
                    }
                    .background(White300, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            )

            // pointerInput is keyed on Unit, so its gesture block is not restarted on
            // recomposition. Every object passed to TapGestureHandler is remembered or comes from
            // the view model, so the captured references stay the ones in use.
            Column(modifier = Modifier
                .constrainAs(buttons) {
                    bottom.linkTo(parent.bottom)
                    // The two button columns link to each other's edges, which places them side by
                    // side at the bottom.
                    end.linkTo(remote.start)
                }
                .pointerInput(Unit, TapGestureHandler(voiceCallViewModel, audioRecorder, amplitudes, showVisualiser, state)), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Icon(painter = painterResource(id = R.drawable.ic_mic_solid),
                    contentDescription = "",
                    modifier = Modifier
                        .background(if (state.value == AudioState.STOP) YR500 else TextPrimary, CircleShape)
                        .border(if (state.value == AudioState.STOP) 0.dp else 2.dp, YR500, CircleShape)
                        .padding(20.dp)
                        .size(32.dp),
                    tint = Color.White
                )
                Text(text = stringResource(id = if (state.value == AudioState.STOP) R.string.tap_to_talk else R.string.tap_to_stop),
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = YrWhite,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
            Column(modifier = Modifier
                .constrainAs(remote) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(buttons.end)
                }
                .noRippleClickEffect {
                    audioRecorder.deleteRecording()
                    EndCallAction(audioRecorder, voiceCallViewModel, mainViewModel)()
                },horizontalAlignment = Alignment.CenterHorizontally,verticalArrangement = Arrangement.spacedBy(4.dp),) {
                Icon(painter = painterResource(id = R.drawable.ic_call_disconnect),
                    contentDescription = "",
                    modifier = Modifier
                        .background(Red500, CircleShape)
                        .padding(20.dp)
                        .size(32.dp),
                    tint = Color.Unspecified
                )
                Text(text = "End",
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = YrWhite,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
        }

    }
}

/**
 * The loop is launched in the caller's scope, here the LaunchedEffect's, so it is cancelled
 * together with that effect. Every 100 ms it clears the list. With defaultState true it refills
 * 100 zeros; otherwise it calls generateAmplitudesWithZeros inside the list's apply block with
 * random values in 1..4 and 1..6.
 */
private fun VoiceCallScreenUpdateSpeechVisualiser(
    scope: CoroutineScope,
    amplitudes: SnapshotStateList<Int>,
    showVisualiser: MutableState<Boolean>,
    defaultState: Boolean = true
) {

    scope.launch {
        // The flag is checked before each round, so setting it false stops the loop after the
        // current delay.
        while (showVisualiser.value) {
            amplitudes.apply {
                clear()
                if(defaultState) {
                    clear()
                    addAll(List(100) { 0 })
                } else {
                    generateAmplitudesWithZeros(
                        (1..4).random(),
                        (1..6).random()
                    )
                }
            }

            // Gives about ten refreshes a second. As a suspension point it also lets cancellation
            // stop the loop.
            delay(100)
        }
    }
}


/**
 * Collects processed PCM chunks with lifecycle awareness, starting from null, and plays each new
 * chunk on a remembered AudioPlayer. Only a false streaming value stops playback; null leaves it
 * running. AudioPlayerDisposable is given the player when this leaves composition.
 */
@Composable
fun BgAudioPlayer(voiceCallViewModel: VoiceCallViewModel) {
    val context = LocalContext.current
    val audioPlayer = remember { AudioPlayer() }
    val pcmData by voiceCallViewModel.processedAudioFlow.collectAsStateWithLifecycle(null)
    // The check runs during composition, so stop is called again on every recomposition while
    // streaming is false.
    if(voiceCallViewModel.isAudioStreaming.value == false) {
        audioPlayer.stop()
    }
    // Keyed on the chunk, so a new chunk cancels any earlier effect that is still running and
    // starts playback of the new one. A null chunk plays nothing.
    LaunchedEffect(pcmData) {
        pcmData?.let { data ->
            audioPlayer.playRawPcmData(data)
        }
    }
    DisposableEffect(Unit) { AudioPlayerDisposable(audioPlayer) }
}

/**
 * The event is read during composition through getContentIfNotHandled. Only a true result deletes
 * the recording; null or false do nothing.
 */
@Composable
fun DeleteRecordedVoiceNote(voiceCallViewModel: VoiceCallViewModel, audioRecorder: AudioRecorder) {
    val sendMessage = voiceCallViewModel.sendVoiceComplete.value.getContentIfNotHandled()
    if (sendMessage == true) audioRecorder.deleteRecording()
}

/**
 * The temp file is created in the app cache dir with an "audio" prefix and an ".mp3" suffix. use
 * closes the stream even if the write throws, and any IOException from create or write goes to the
 * caller. An empty array gives an empty file.
 */
@Throws(IOException::class)
fun createFileFromByteArray(context: Context, audioBytes: ByteArray): File {
    val tempFile = File.createTempFile("audio", ".mp3", context.cacheDir)
    // The file is only marked for deletion when the JVM exits, so until then it stays in the cache
    // dir unless the caller deletes it.
    tempFile.deleteOnExit()

    FileOutputStream(tempFile).use { outputStream ->
        outputStream.write(audioBytes)
    }

    return tempFile
}
