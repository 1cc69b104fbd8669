/*
 * Builds the chat screen around one relationship. On entry it passes the config's timings and
 * limits to ChatViewModel. It then either loads an existing relationship and its messages, or
 * starts the story's chat and adopts the new id once that succeeds. One-shot events from the view
 * model (paywall, cleared or failed input, analytics, logout, deletion, recording pause) are read
 * with getContentIfNotHandled during composition. A ConstraintLayout stacks the app bar, the
 * reversed message list and a bottom area that view-model flags rearrange. VoiceNoteBox,
 * RecordingPreview and ChatBGAudio handle recording, preview playback and the scene soundtrack.
 */
package com.brarefen.world.composables.screens

import android.net.Uri
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.composables.modals.ChatMoreMenuModel
import com.brarefen.world.composables.modals.DeleteChatModal
import com.brarefen.world.composables.modals.ExitChatModel
import com.brarefen.world.composables.modals.MoreSheetOption
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.AudioRecorder
import com.brarefen.world.composables.views.MultilineTextField
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.softBlue
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.formatTime
import com.brarefen.world.utils.noRippleClickEffect
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.CharacterOnlineStatus
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.UserViewModel
import com.google.gson.Gson
import com.talreria.audiowaveform.AudioWaveform
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File

/**
 * The chat with a character: opens the relationship (or starts the story's), shows its messages and
 * the chat box with guided replies, image request, voice note and call.
 */
@Composable
fun InitChatScreen(
    mainViewModel: MainViewModel,
    chatViewModel: ChatViewModel,
    config: ChatScreenConfig?,
    story: Story?,
    initVoiceCall: Boolean,
    fromCreateCharacter: Boolean,
    activity: FragmentActivity,
    allowBackNavigation: Boolean,
) {
    // Without a remote config, Gson builds one from "{}", so no field comes from JSON. The == true
    // checks below treat any flag that is not set as off.
    val screenConfig = remember { config ?: Gson().fromJson("{}", ChatScreenConfig::class.java) }
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Here UserViewModel is used only for logout: its response below and its logout call from the
    // menu.
    val userViewModel: UserViewModel = hiltViewModel()
    val logoutEvent by userViewModel.logoutResponse.collectAsStateWithLifecycle()
    // This is a Compose state, so setRelationshipId recomposes the screen. A blank id selects
    // startChat in the entry effect.
    val relationshipId by chatViewModel.relationshipId
    val startChat by chatViewModel.startChatResponse.collectAsState()
    val deleted by chatViewModel.deleteRelationResponse.collectAsState()
    val messagesShown by chatViewModel.showTransitionAnimation.collectAsState()
    val guidedReplyEnabled = chatViewModel.guidedReplyEnabled.collectAsState()
    val imageRequestEnabled = chatViewModel.imageRequestEnabled.collectAsState()
    val enableAudio = remember { mutableStateOf(screenConfig.enableVoiceNotes == true) }
    val enableVoiceCall = remember { mutableStateOf(screenConfig.enableVoiceCall == true) }
    // the app bar's call button stays on the config; the chat box's audio button follows the typed text
    val callEnabled = remember { mutableStateOf(screenConfig.enableVoiceCall == true) }
    // When true, VoiceNoteBox replaces the text box. The flag is passed to the call actions and to
    // the voice-note box's delete and send handlers.
    val clickedVoice = remember { mutableStateOf(false) }
    // Shared between the guided-reply slot and the send action.
    val trackFirstMessage = remember { mutableStateOf(false) }
    val showMore = remember { mutableStateOf(false) }
    val showDelete = remember { mutableStateOf(false) }
    val showExit = remember { mutableStateOf(false) }
    // This holds the draft. View-model events below either clear it or refill it with a failed
    // message.
    val message = remember { mutableStateOf("") }
    // There is one recorder per screen, kept across recompositions. VoiceNoteBox starts it, and
    // the pause event below can pause it.
    val recorder = remember { AudioRecorder(context) }
    val voiceNoteState = remember { mutableStateOf(AudioState.START) }

    // Keyed on Unit, so this runs once per entry into composition. setData comes first, so the
    // view model already holds the config's values when the first load or start request goes out.
    LaunchedEffect(Unit) {
        with(screenConfig) {
            chatViewModel.setData(
                aiResponseRetryLimit, aiResponseRetryDelay, aiResponseDelay, messageInterval, aiThinkingDelay, wpm,
                enableGuidedChat, englishMessages, hinglishMessages, characterOnlineTimeout, maxWordsCount
            )
        }
        if (relationshipId.isNotBlank()) {
            chatViewModel.getRelationShip(relationshipId)
            chatViewModel.getMessages(relationshipId, refreshList = true)
        } else {
            // The second argument is 1 when the screen was opened to call at once, and 0
            // otherwise.
            chatViewModel.startChat(story, if (initVoiceCall) 1 else 0)
        }
    }
    // A started story becomes the open relationship; a new one plays its first messages in.
    LaunchedEffect(startChat) {
        // Only a Success that carries data goes on. A null from getContentIfNotHandled then stops
        // a second run for the same event, and a missing relationship id stops it as well.
        val started = (startChat.peekContent() as? NetworkResult.Success)?.response?.data ?: return@LaunchedEffect
        startChat.getContentIfNotHandled() ?: return@LaunchedEffect
        val id = started.relationship?.relationshipId ?: return@LaunchedEffect
        chatViewModel.setRelationshipId(id)
        chatViewModel.getRelationShip(id)
        // newStory is passed through so the view model knows whether this chat was just created.
        chatViewModel.getMessages(id, newStory = started.isNewStory, refreshList = true)
        // A call-first start goes straight to the voice-call route with the new id and its
        // character.
        if (initVoiceCall) mainViewModel.setRoute(RouteDetails(RouteType.VoiceCall, relationShipId = id, character = started.relationship.character))
    }
    LaunchedEffect(deleted) {
        // Only a successful, unhandled deletion shows the toast and leaves the screen. Any other
        // result keeps the chat open.
        if (deleted.peekContent() is NetworkResult.Success && deleted.getContentIfNotHandled() != null) {
            Toast.makeText(activity, R.string.msg_chat_deleted, Toast.LENGTH_SHORT).show()
            mainViewModel.onBackAction()
        }
    }
    // LogoutAction returns an action, and the trailing parentheses call it at once.
    if (logoutEvent.contentIfNotHandled is NetworkResult.Success) LogoutAction(mainViewModel)()
    // These events are checked on every recomposition, and getContentIfNotHandled lets each one
    // act once. A failed message refills the draft only when it is non-blank.
    chatViewModel.paywallModal.value?.getContentIfNotHandled()?.let { mainViewModel.initPaywall(it) }
    chatViewModel.clearMessage.value.getContentIfNotHandled()?.let { message.value = "" }
    chatViewModel.failedMessage.value.getContentIfNotHandled()?.takeIf { it.isNotBlank() }?.let { message.value = it }
    chatViewModel.trackStartChatEvent.value.getContentIfNotHandled()?.let { AnalyticsHelper.trackChatClicked(it) }
    if (chatViewModel.trackPolicyWarningEvent.value.getContentIfNotHandled() == true) {
        AnalyticsHelper.trackPolicyWarning(chatViewModel.character, chatViewModel.story.value)
    }
    // playing a message's audio pauses the voice note being recorded
    if (chatViewModel.pauseAudioRecording.value?.getContentIfNotHandled() == true && voiceNoteState.value == AudioState.RECORD) {
        // ToggleRecordingPause builds the same action the pause button uses and calls it
        // immediately.
        ToggleRecordingPause(recorder, chatViewModel, voiceNoteState)()
    }
    // When back navigation is allowed, back opens the exit sheet instead of leaving. When it is
    // not allowed, the handler is disabled and back is not intercepted here.
    BackHandler(allowBackNavigation) { showExit.value = true }
    DisposableEffect(activity) {
        // The screen is kept on for the whole chat. KeepScreenOnDisposable receives the activity
        // for when the effect leaves.
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        KeepScreenOnDisposable(activity)
    }
    DisposableEffect(lifecycleOwner) {
        // Keyed on lifecycleOwner, so a new owner gets a fresh observer, and the disposable
        // receives the same owner and observer.
        val observer = CharacterStatusLifecycleObserver(activity, chatViewModel)
        lifecycleOwner.lifecycle.addObserver(observer)
        CharacterStatusLifecycleDisposable(lifecycleOwner, observer)
    }
    // no minute is charged while the chat is not on screen
    DisposableEffect(lifecycleOwner) {
        val observer = BuyCoinsLifecycleObserver(chatViewModel)
        lifecycleOwner.lifecycle.addObserver(observer)
        BuyCoinsLifecycleDisposable(lifecycleOwner, observer)
    }

    // The call button goes through the paywall check of the story's call rate and the microphone permission.
    val permissionSource = remember { mutableStateOf("") }
    // The permission result callback is empty. VoiceCallClickAction receives the launcher together
    // with permissionSource.
    val callPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    // The two actions differ only in their flag. The app bar's uses callEnabled, fixed from the
    // config, and the chat box's uses enableVoiceCall, which typing can change.
    val onCall = VoiceCallClickAction(activity, mainViewModel, chatViewModel, relationshipId, callPermission, callEnabled, permissionSource, clickedVoice)
    val onAudioCta = VoiceCallClickAction(activity, mainViewModel, chatViewModel, relationshipId, callPermission, enableVoiceCall, permissionSource, clickedVoice)
    // These three view-model states decide which bottom views exist and how they are constrained.
    val showTimerAlert = chatViewModel.timerAlert
    val showGuidedChat = chatViewModel.showGuidedMessages
    val showChatBox = chatViewModel.showChatBox

    YariTheme {
        ConstraintLayout(Modifier.fillMaxSize().background(yrWhite)) {
            // Not every ref is always constrained; for example, audio, timer and alert are used
            // only when their views are composed.
            val (appBar, audio, more, timer, list, transition, alert, divider, guidedChatMessages, voiceNoteBox, msgBox) = createRefs()
            // The character arrives with the relationship; reading its response recomposes the bar then.
            chatViewModel.relationshipResponse.collectAsState().value
            val character = chatViewModel.character
            Column(
                Modifier.constrainAs(appBar, ChatScreenAudioConstraints(chatViewModel, audio, more))
                    .clickable(onClick = OpenProfileAction(mainViewModel, chatViewModel, relationshipId))
            ) {
                // First and last name are joined with a space, and missing parts are dropped, so a
                // first name alone shows as just that name.
                AppBar(
                    title = listOfNotNull(character?.firstName, character?.lastName).joinToString(" "),
                    showBack = allowBackNavigation,
                    textStyle = typography.headlineLarge,
                    mainViewModel = mainViewModel,
                    showExitBottomSheet = true,
                    onBackPress = { showExit.value = true }
                )
                // Only the online and offline statuses show a subtitle with their message; any
                // other status shows none.
                when (val status = chatViewModel.characterStatus.value) {
                    is CharacterOnlineStatus.OnLine -> status.message
                    is CharacterOnlineStatus.Offline -> status.message
                    else -> null
                }?.let { Text(it, Modifier.padding(start = 16.dp, bottom = 8.dp), style = typography.bodyMedium.copy(color = textSecondary)) }
            }
            // The soundtrack toggle exists only when the scene has a background track.
            if (chatViewModel.hasBgSoundTrack()) {
                ChatBGAudio(chatViewModel, Modifier.constrainAs(audio, MoreButtonConstraints(appBar, more)))
            }
            Row(Modifier.constrainAs(more, AppBarEndConstraints(appBar)).padding(end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The call icon depends only on the config flag, not on typing.
                if (callEnabled.value) {
                    Icon(painterResource(R.drawable.ic_phone_solid), stringResource(R.string.btn_call), Modifier.padding(8.dp).size(24.dp).noRippleClickEffect(onCall))
                }
                Icon(Icons.Default.MoreVert, stringResource(R.string.more), Modifier.padding(8.dp).noRippleClickEffect { showMore.value = true })
            }
            // reverseLayout lays items from the bottom up, so item 0 sits just above the bottom
            // area.
            LazyColumn(
                Modifier.constrainAs(list, ChatBoxConstraints(appBar, alert, divider, showTimerAlert, showGuidedChat, showChatBox)).fillMaxWidth(),
                reverseLayout = true
            ) {
                // ChatMessageListContent returns a list builder, which is invoked with this
                // LazyListScope.
                ChatMessageListContent(chatViewModel.messageList, chatViewModel, mainViewModel, relationshipId, screenConfig)(this)
            }
            // a scene change fades the old scene's messages out
            AnimatedVisibility(!messagesShown, Modifier.constrainAs(transition, BelowAppBarConstraint(appBar)), enter = fadeIn(), exit = fadeOut()) {
                Box(Modifier.fillMaxSize().background(yrWhite))
            }
            // The timer pill shows under the app bar only while showChatTimer is set, and it
            // displays timerText as given.
            if (chatViewModel.showChatTimer.value) {
                Text(
                    chatViewModel.timerText.value,
                    Modifier.constrainAs(timer, AppBarBelowConstraints(appBar)).background(softBlue, RoundedCornerShape(100.dp))
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    style = typography.titleMedium.copy(color = yrWhite)
                )
            }
            // the guided slot and the alert sit on whichever box is composed: the voice-note box while it shows
            val inputBox = if (chatScreenClickedVoice(clickedVoice)) voiceNoteBox else msgBox
            // The divider appears when guided replies or the chat box show, and its constraints
            // depend on which box is composed.
            if (isGuidedChatShown(showGuidedChat) || isShowChatBox(showChatBox)) {
                HorizontalDivider(Modifier.constrainAs(divider, ChatScreenBottomConstraints(guidedChatMessages, voiceNoteBox, msgBox, showGuidedChat, clickedVoice)))
            }
            AnimatedVisibility(
                isGuidedChatShown(showGuidedChat),
                Modifier.constrainAs(guidedChatMessages, ChatScreenAlertBottomConstraint(alert, inputBox, showTimerAlert, showChatBox))
            ) {
                // GuidedMessageSlot is built here, and its Content is called within its own scope.
                with(GuidedMessageSlot(relationshipId, chatViewModel, trackFirstMessage, showChatBox)) { Content() }
            }
            if (isShowTimerAlert(showTimerAlert)) {
                Text(
                    stringResource(R.string.chat_time_running_out),
                    Modifier.constrainAs(alert, DividerBottomConstraint(inputBox, showChatBox)).fillMaxWidth().background(softBlue).padding(12.dp),
                    style = typography.titleMedium.copy(color = yrWhite)
                )
            }
            // When the chat box shows and clickedVoice is set, the voice box wins; when the chat
            // box is hidden, neither input is composed.
            if (isShowChatBox(showChatBox) && chatScreenClickedVoice(clickedVoice)) {
                VoiceNoteBox(chatViewModel, recorder, voiceNoteState, clickedVoice, Modifier.constrainAs(voiceNoteBox, StartBottomConstraints).fillMaxWidth())
            } else if (isShowChatBox(showChatBox)) {
                ConstraintLayout(Modifier.constrainAs(msgBox, EdgeConstraints).fillMaxWidth().padding(horizontal = 12.dp)) {
                    val (guidedChats, imageRequestView, input, audioCta, cta) = createRefs()
                    // The replies icon asks the view model for guided messages for this
                    // relationship.
                    if (isGuidedChatEnabled(guidedReplyEnabled) == true) {
                        Icon(
                            painterResource(R.drawable.ic_note), stringResource(R.string.btn_replies),
                            Modifier.constrainAs(guidedChats, ImageRequestConstraint(imageRequestView, input, imageRequestEnabled)).size(24.dp)
                                .noRippleClickEffect { chatViewModel.getGuidedMessages(relationshipId) }
                        )
                    }
                    // A tap sends a request only while none is pending. After that, imageRequested
                    // greys the icon with textSecondary, and further taps do nothing.
                    if (isImageRequestEnabled(imageRequestEnabled) == true) {
                        Icon(
                            painterResource(R.drawable.ic_image), stringResource(R.string.btn_image),
                            Modifier.constrainAs(imageRequestView, GuidedChatsConstraint(guidedChats, input, guidedReplyEnabled)).size(24.dp)
                                .noRippleClickEffect { if (!chatViewModel.imageRequested.value) chatViewModel.imageRequest(relationshipId, true) },
                            tint = if (chatViewModel.imageRequested.value) textSecondary else androidx.compose.ui.graphics.Color.Unspecified
                        )
                    }
                    // The field's width constraint takes every neighbour and flag, so it adapts
                    // when icons appear or disappear. The change handler also receives the config
                    // and both audio flags.
                    MultilineTextField(
                        modifier = Modifier.constrainAs(input, InputWidthConstraint(guidedChats, imageRequestView, audioCta, cta, guidedReplyEnabled, imageRequestEnabled, enableAudio, enableVoiceCall))
                            .padding(top = 12.dp),
                        value = readMessage(message),
                        hintText = stringResource(R.string.type_message),
                        onValueChanged = MessageChangeHandler(screenConfig, message, enableAudio, enableVoiceCall),
                    )
                    // The send action receives the context, the draft, the config, the
                    // first-message flag and both audio flags.
                    Icon(
                        painterResource(R.drawable.ic_arrow_forward), stringResource(R.string.send),
                        Modifier.constrainAs(cta, AudioCtaEndConstraint(audioCta, enableVoiceCall, enableAudio)).padding(horizontal = 8.dp).size(24.dp)
                            .noRippleClickEffect(SendMessageAction(context, chatViewModel, relationshipId, screenConfig, message, trackFirstMessage, enableAudio, enableVoiceCall))
                    )
                    // When voice call is on, the button shows a phone; otherwise it shows a mic.
                    // When both are off the button is absent. Either way the tap runs onAudioCta.
                    if (isEnableAudio(enableAudio) || isEnableVoiceCall(enableVoiceCall)) {
                        val call = isEnableVoiceCall(enableVoiceCall)
                        Icon(
                            painterResource(if (call) R.drawable.ic_phone_solid else R.drawable.ic_mic),
                            stringResource(if (call) R.string.btn_call else R.string.btn_record),
                            Modifier.constrainAs(audioCta, ParentBottomEndConstraint).padding(bottom = 12.dp).size(24.dp).noRippleClickEffect(onAudioCta)
                        )
                    }
                }
            }
        }
        // Each choice closes the menu first. Delete opens a confirmation, report goes through
        // ReportRelationshipAction, and logout calls the view model, whose response is handled
        // near the top.
        if (showMore.value) {
            ChatMoreMenuModel(contentReportEnabled = mainViewModel.isContentReportingEnabled(), dismiss = { showMore.value = false }) { option ->
                showMore.value = false
                when (option) {
                    MoreSheetOption.DELETE -> ShowDeleteConfirmationAction(showDelete)()
                    MoreSheetOption.REPORT -> ReportRelationshipAction(mainViewModel, relationshipId)()
                    MoreSheetOption.LOGOUT -> userViewModel.logout()
                }
            }
        }
        // Confirming calls deleteRelation, and the result comes back through
        // deleteRelationResponse to the effect above.
        if (showDelete.value) DeleteChatModal(dismiss = { showDelete.value = false }) { chatViewModel.deleteRelation(relationshipId) }
        // Confirming exit goes back through mainViewModel, the same call the deletion effect uses.
        if (showExit.value) ExitChatModel(dismiss = { showExit.value = false }) { mainViewModel.onBackAction() }
    }
}

/**
 * The voice note being recorded: its time and level, or once paused its preview; delete, pause and send.
 */
@Composable
private fun VoiceNoteBox(
    chatViewModel: ChatViewModel,
    recorder: AudioRecorder,
    currentState: MutableState<AudioState>,
    clickedVoice: MutableState<Boolean>,
    modifier: Modifier,
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // formatTime displays this counter, recordingTimerLoop advances it, and SendLongRecording
    // receives it.
    val recordingTimer = remember { mutableStateOf(0) }
    // A Ref holding one snapshot list, so AmplitudeSink writes to, and AmplitudeRowContent reads,
    // the same list object.
    val amplitudeList = remember { Ref.ObjectRef<SnapshotStateList<Int>>().apply { element = mutableStateListOf() } }
    val previewAmplitudeList = remember { mutableStateOf<List<Int>>(emptyList()) }
    // Composing the box starts recording straight away and sets RECORD. Keyed on lifecycle, this
    // happens once for each time the box appears.
    DisposableEffect(lifecycle) {
        recorder.setAmplitudeListener(AmplitudeSink(amplitudeList.element, previewAmplitudeList))
        recorder.startRecording()
        currentState.value = AudioState.RECORD
        val observer = VoiceNoteLifecycleObserver(recorder, currentState)
        lifecycle.addObserver(observer)
        VoiceNoteDisposable(lifecycle, observer)
    }
    // Each state change restarts recordingTimerLoop with the new state, cancelling the previous
    // loop.
    LaunchedEffect(currentState.value) { recordingTimerLoop(currentState, recordingTimer) }
    ConstraintLayout(modifier.padding(12.dp)) {
        val (recordStateRow, spacer, deleteBtn, pauseBtn, sendBtn) = createRefs()
        Row(Modifier.constrainAs(recordStateRow, VoiceNoteTopAnchor).fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(recordingTimer.value.formatTime(), style = typography.titleMedium)
            // While recording, the live amplitudes fill a reversed row laid from the end side.
            // After a pause, RecordingPreview plays the recorder's output file.
            if (currentState.value == AudioState.RECORD) {
                LazyRow(
                    Modifier.weight(1f).height(24.dp).padding(start = 12.dp), reverseLayout = true,
                    horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically,
                    content = AmplitudeRowContent(amplitudeList)
                )
            } else {
                RecordingPreview(recorder.outputFile, previewAmplitudeList.value, Modifier.weight(1f).padding(start = 12.dp))
            }
        }
        Spacer(Modifier.constrainAs(spacer, RecordStateBottomConstraint(recordStateRow)).height(12.dp))
        Icon(
            painterResource(R.drawable.ic_trash), stringResource(R.string.btn_delete),
            Modifier.constrainAs(deleteBtn, SpacerConstraint(spacer)).size(24.dp)
                .noRippleClickEffect(StopAndDeleteRecording(recorder, ClearClickedVoiceAction(clickedVoice)))
        )
        // The icon shows stop while recording and the mic while paused, and both states call
        // ToggleRecordingPause.
        Icon(
            painterResource(if (currentState.value == AudioState.RECORD) R.drawable.ic_stop else R.drawable.ic_mic),
            stringResource(R.string.btn_stop_and_send),
            Modifier.constrainAs(pauseBtn, ButtonRowConstraint(deleteBtn, sendBtn, spacer)).size(24.dp)
                .noRippleClickEffect(ToggleRecordingPause(recorder, chatViewModel, currentState))
        )
        Icon(
            painterResource(R.drawable.ic_arrow_forward), stringResource(R.string.send),
            Modifier.constrainAs(sendBtn, ParentBottomEndConstraint).size(24.dp)
                .noRippleClickEffect(SendLongRecording(recorder, AudioRecordedHandler(chatViewModel, clickedVoice), recordingTimer))
        )
    }
}

/**
 * The paused recording played back over its waveform.
 */
@Composable
private fun RecordingPreview(file: File?, amplitudes: List<Int>, modifier: Modifier) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // This player is separate from the message players and is created once per preview.
    val player = remember { ExoPlayer.Builder(context).build() }
    val isPlaying = remember { mutableStateOf(false) }
    val isMediaPlayerReady = remember { mutableStateOf(false) }
    val waveformProgress = remember { mutableStateOf(0f) }
    val previewTimerJob = remember { Ref.ObjectRef<Job?>() }
    // Keyed on file, so a new output file is set and prepared. With a null file the player gets no
    // item.
    DisposableEffect(file) {
        val listener = AudioRecordingPlayerListener(isMediaPlayerReady)
        player.addListener(listener)
        file?.let { player.setMediaItem(MediaItem.fromUri(Uri.fromFile(it))); player.prepare() }
        AudioRecordingPreviewDisposable(player, listener)
    }
    DisposableEffect(lifecycleOwner) {
        val observer = AudioRecordingLifecycleObserver(previewTimerJob, player, isPlaying)
        lifecycleOwner.lifecycle.addObserver(observer)
        AudioRecordingLifecycleDisposable(lifecycleOwner, observer)
    }
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painterResource(if (isPlaying.value) R.drawable.ic_stop else R.drawable.ic_play_audio), null,
            Modifier.size(24.dp).noRippleClickEffect {
                if (isPlaying.value) {
                    pauseRecordingPreview(previewTimerJob, player, isPlaying)
                } else if (isMediaPlayerReady.value) {
                    player.play()
                    isPlaying.value = true
                    // The poll job is kept in the Ref, so both pauseRecordingPreview and the
                    // lifecycle observer can reach it.
                    previewTimerJob.element = scope.launch {
                        while (isActive) {
                            // coerceAtLeast(1) keeps the divisor at least 1. For example, 1500 of
                            // 6000 ms gives 0.25.
                            setWaveformProgress(waveformProgress, player.currentPosition.toFloat() / player.duration.coerceAtLeast(1))
                            delay(100)
                        }
                    }
                }
            }
        )
        Canvas(Modifier.size(8.dp), onDraw = WaveformFill)
        AudioWaveform(
            modifier = Modifier.weight(1f).height(32.dp),
            waveformBrush = SolidColor(textSecondary),
            progressBrush = SolidColor(softBlue),
            spikeWidth = 1.4.dp,
            spikeRadius = 1.dp,
            spikePadding = 2.dp,
            progress = waveformProgress.value,
            amplitudes = amplitudes,
            onProgressChange = AudioRecordingSeek
        )
    }
}

/**
 * The scene's background soundtrack, looped while the chat shows, and the app bar's toggle that
 * turns it off or on and remembers the choice.
 */
@Composable
private fun ChatBGAudio(chatViewModel: ChatViewModel, modifier: Modifier) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val url = chatViewModel.currentScene.value?.bgSoundTrack?.url
    // The user's on/off choice is read from preferences once, and the initial icon follows it.
    val isAudioEnabled = remember { mutableStateOf(UserSharedPreferenceManager.getUserAudioState(context)) }
    val imgResourceId = remember { mutableStateOf(if (isAudioEnabled.value) R.drawable.ic_volume_up else R.drawable.ic_volume_off) }
    val isPlaying = remember { mutableStateOf(false) }
    val isMediaPlayerReady = remember { mutableStateOf(false) }
    // A new URL builds a new player, and the effects keyed on player run again for it.
    val player = remember(url) { ExoPlayer.Builder(context).build() }
    DisposableEffect(player) {
        val listener = ChatBGAudioPlayerListener(isAudioEnabled, player, context, imgResourceId, isPlaying, isMediaPlayerReady)
        player.addListener(listener)
        // The track loops from its end back to its start.
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.setMediaItem(MediaItem.fromUri(url ?: ""))
        player.prepare()
        ChatBGAudioDisposable(player, listener)
    }
    DisposableEffect(lifecycleOwner, player) {
        val observer = ChatBGAudioLifecycleObserver(context, player, imgResourceId, isAudioEnabled, isPlaying)
        lifecycleOwner.lifecycle.addObserver(observer)
        ChatBGLifecycleDisposable(lifecycleOwner, observer)
    }
    // a message's audio pauses the soundtrack; it comes back when that ends, if the user left it on
    chatViewModel.toggleBgAudio.value?.getContentIfNotHandled()?.let { resume ->
        if (!resume) chatBGAudioOnPause(player, context, imgResourceId, isAudioEnabled, isPlaying)
        else if (chatBGAudioIsAudioEnabled(isAudioEnabled) && isMediaPlayerReady.value) chatBGAudioOnPlay(player, context, imgResourceId, isPlaying, isAudioEnabled)
    }
    Icon(
        painterResource(imgResourceId.value), stringResource(R.string.sound),
        modifier.padding(8.dp).size(24.dp).noRippleClickEffect {
            // Turning the sound off pauses playback and then stores false. Turning it on calls
            // chatBGAudioOnPlay, and the next line stores whatever isAudioEnabled holds after that
            // call.
            if (chatBGAudioIsAudioEnabled(isAudioEnabled)) {
                chatBGAudioOnPause(player, context, imgResourceId, isAudioEnabled, isPlaying)
                isAudioEnabled.value = false
            } else {
                chatBGAudioOnPlay(player, context, imgResourceId, isPlaying, isAudioEnabled)
            }
            UserSharedPreferenceManager.toggleAudioState(context, isAudioEnabled.value)
        }
    )
}
