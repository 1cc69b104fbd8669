package com.brarefen.world.composables.screens

import android.Manifest
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.brarefen.world.R
import com.brarefen.world.composables.modals.ChatMoreMenuModel
import com.brarefen.world.composables.modals.DeleteChatModal
import com.brarefen.world.composables.modals.ExitChatModel
import com.brarefen.world.composables.modals.MoreSheetOption
import com.brarefen.world.composables.views.AudioRecorder
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.softBlue
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.CharacterOnlineStatus
import com.brarefen.world.viewModels.MainViewModel
import com.google.gson.Gson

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
    val screenConfig = remember { config ?: Gson().fromJson("{}", ChatScreenConfig::class.java) }
    val relationshipId by chatViewModel.relationshipId
    val startChat by chatViewModel.startChatResponse.collectAsState()
    val deleted by chatViewModel.deleteRelationResponse.collectAsState()
    val guidedReplyEnabled = chatViewModel.guidedReplyEnabled.collectAsState()
    val imageRequestEnabled = chatViewModel.imageRequestEnabled.collectAsState()
    val enableAudio = remember { mutableStateOf(screenConfig.enableVoiceNotes == true) }
    val enableVoiceCall = remember { mutableStateOf(screenConfig.enableVoiceCall == true) }
    val clickedVoice = remember { mutableStateOf(false) }
    val trackFirstMessage = remember { mutableStateOf(false) }
    val showMore = remember { mutableStateOf(false) }
    val showDelete = remember { mutableStateOf(false) }
    val showExit = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf("") }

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
            chatViewModel.startChat(story, if (initVoiceCall) 1 else 0)
        }
    }
    // A started story becomes the open relationship; a new one plays its first messages in.
    LaunchedEffect(startChat) {
        val started = (startChat.peekContent() as? NetworkResult.Success)?.response?.data ?: return@LaunchedEffect
        startChat.getContentIfNotHandled() ?: return@LaunchedEffect
        val id = started.relationship?.relationshipId ?: return@LaunchedEffect
        chatViewModel.setRelationshipId(id)
        chatViewModel.getRelationShip(id)
        chatViewModel.getMessages(id, newStory = started.isNewStory, refreshList = true)
        if (initVoiceCall) mainViewModel.setRoute(RouteDetails(RouteType.VoiceCall, relationShipId = id, character = started.relationship.character))
    }
    LaunchedEffect(deleted) {
        if (deleted.peekContent() is NetworkResult.Success && deleted.getContentIfNotHandled() != null) {
            Toast.makeText(activity, R.string.msg_chat_deleted, Toast.LENGTH_SHORT).show()
            mainViewModel.onBackAction()
        }
    }
    chatViewModel.paywallModal.value?.getContentIfNotHandled()?.let { mainViewModel.initPaywall(it) }
    chatViewModel.clearMessage.value.getContentIfNotHandled()?.let { message.value = "" }
    chatViewModel.failedMessage.value.getContentIfNotHandled()?.takeIf { it.isNotBlank() }?.let { message.value = it }
    BackHandler(allowBackNavigation) { showExit.value = true }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = CharacterStatusLifecycleObserver(activity, chatViewModel)
        lifecycleOwner.lifecycle.addObserver(observer)
        CharacterStatusLifecycleDisposable(lifecycleOwner, observer)
    }

    // The call button goes through the paywall check of the story's call rate and the microphone permission.
    val permissionSource = remember { mutableStateOf("") }
    val callPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    val onCall = VoiceCallClickAction(activity, mainViewModel, chatViewModel, relationshipId, callPermission, enableVoiceCall, permissionSource, clickedVoice)

    YariTheme {
        Column(Modifier.fillMaxSize().background(yrWhite)) {
            ChatAppBar(mainViewModel, chatViewModel, allowBackNavigation, enableVoiceCall.value, { showExit.value = true }, { showMore.value = true }, onCall)
            HorizontalDivider()
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), reverseLayout = true) {
                ChatMessageListContent(chatViewModel.messageList, chatViewModel, mainViewModel, relationshipId, screenConfig)(this)
            }
            AnimatedVisibility(chatViewModel.showGuidedMessages.value) {
                with(GuidedMessageSlot(relationshipId, chatViewModel, trackFirstMessage, chatViewModel.showChatBox)) { Content() }
            }
            if (chatViewModel.showChatBox.value) {
                HorizontalDivider()
                ChatBox(chatViewModel, screenConfig, message, trackFirstMessage, guidedReplyEnabled, imageRequestEnabled, enableAudio, enableVoiceCall, clickedVoice)
            }
        }
        if (showMore.value) {
            ChatMoreMenuModel(dismiss = { showMore.value = false }) { option ->
                showMore.value = false
                when (option) {
                    MoreSheetOption.DELETE -> ShowDeleteConfirmationAction(showDelete)()
                    MoreSheetOption.REPORT -> ReportRelationshipAction(mainViewModel, relationshipId)()
                    MoreSheetOption.LOGOUT -> mainViewModel.logoutUser()
                }
            }
        }
        if (showDelete.value) DeleteChatModal(dismiss = { showDelete.value = false }) { chatViewModel.deleteRelation(relationshipId) }
        if (showExit.value) ExitChatModel(dismiss = { showExit.value = false }) { mainViewModel.onBackAction() }
    }
}

@Composable
private fun ChatAppBar(
    mainViewModel: MainViewModel,
    chatViewModel: ChatViewModel,
    showBack: Boolean,
    showCall: Boolean,
    onBack: () -> Unit,
    onMore: () -> Unit,
    onCall: () -> Unit,
) {
    // The character arrives with the relationship; reading its response recomposes the bar then.
    chatViewModel.relationshipResponse.collectAsState().value
    val character = chatViewModel.character
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        if (showBack) Text("←", Modifier.clickable(onClick = onBack).padding(end = 12.dp), style = typography.displayMedium)
        Column(
            Modifier.weight(1f).clickable(onClick = OpenProfileAction(mainViewModel, chatViewModel, chatViewModel.relationshipId.value))
        ) {
            Text(listOfNotNull(character?.firstName, character?.lastName).joinToString(" "), style = typography.headlineLarge)
            (chatViewModel.characterStatus.value as? CharacterOnlineStatus.OnLine)?.let { Text(it.message, style = typography.bodyMedium.copy(color = textSecondary)) }
            (chatViewModel.characterStatus.value as? CharacterOnlineStatus.Offline)?.let { Text(it.message, style = typography.bodyMedium.copy(color = textSecondary)) }
        }
        if (showCall) ChatCta(stringResource(R.string.btn_call), onClick = onCall)
        ChatCta(stringResource(R.string.more), onClick = onMore)
    }
}

@Composable
private fun ChatCta(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Text(
        text, modifier.padding(start = 8.dp).background(softBlue, RoundedCornerShape(100.dp)).clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        style = typography.titleMedium.copy(color = yrWhite)
    )
}

@Composable
private fun ChatBox(
    chatViewModel: ChatViewModel,
    screenConfig: ChatScreenConfig,
    message: androidx.compose.runtime.MutableState<String>,
    trackFirstMessage: androidx.compose.runtime.MutableState<Boolean>,
    guidedReplyEnabled: androidx.compose.runtime.State<Boolean?>,
    imageRequestEnabled: androidx.compose.runtime.State<Boolean?>,
    enableAudio: androidx.compose.runtime.MutableState<Boolean>,
    enableVoiceCall: androidx.compose.runtime.MutableState<Boolean>,
    clickedVoice: androidx.compose.runtime.MutableState<Boolean>,
) {
    val context = LocalContext.current
    val recorder = remember { AudioRecorder(context) }
    val onRecorded = remember { AudioRecordedHandler(chatViewModel, clickedVoice) }
    val relationshipId = chatViewModel.relationshipId.value
    // A tap on the mic records; the next tap stops and sends the note.
    val toggleRecording = {
        if (clickedVoice.value) {
            recorder.stopRecording()
            recorder.outputFile?.let(onRecorded) ?: setClickedVoice(clickedVoice, false)
        } else {
            recorder.startRecording()
            setClickedVoice(clickedVoice, true)
        }
    }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { if (it) toggleRecording() }
    ConstraintLayout(Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
        val (guidedChats, imageRequestView, input, audioCta, cta) = createRefs()
        if (guidedReplyEnabled.value == true) {
            ChatCta(stringResource(R.string.btn_replies), Modifier.constrainAs(guidedChats, ImageRequestConstraint(imageRequestView, input, imageRequestEnabled))) {
                chatViewModel.getGuidedMessages(relationshipId)
            }
        }
        if (imageRequestEnabled.value == true) {
            ChatCta(stringResource(R.string.btn_image), Modifier.constrainAs(imageRequestView, GuidedChatsConstraint(guidedChats, input, guidedReplyEnabled))) {
                chatViewModel.imageRequest(relationshipId, true)
            }
        }
        OutlinedTextField(
            value = message.value,
            onValueChange = MessageChangeHandler(screenConfig, message, enableAudio, enableVoiceCall),
            modifier = Modifier.constrainAs(input, InputWidthConstraint(guidedChats, imageRequestView, audioCta, cta, guidedReplyEnabled, imageRequestEnabled, enableAudio, enableVoiceCall)),
            placeholder = { Text(stringResource(R.string.type_message), style = typography.titleMedium.copy(color = textSecondary)) },
            textStyle = typography.titleMedium,
        )
        ChatCta(
            stringResource(R.string.send), Modifier.constrainAs(cta, AudioCtaEndConstraint(audioCta, enableVoiceCall, enableAudio)),
            SendMessageAction(context, chatViewModel, relationshipId, screenConfig, message, trackFirstMessage, enableAudio, enableVoiceCall)
        )
        if (isEnableAudio(enableAudio) || isEnableVoiceCall(enableVoiceCall)) {
            ChatCta(
                stringResource(if (clickedVoice.value) R.string.btn_stop_and_send else R.string.btn_record),
                Modifier.constrainAs(audioCta) {
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom, 12.dp)
                }
            ) {
                if (hasAudioPermissions(context)) toggleRecording()
                else permission.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }
}
