/*
 * Runs a chat screen with a story character: it keeps the visible message list, sends user
 * messages, requests and reveals AI replies, tracks scenes, and drives the paid chat timers and
 * paywall. Each public method starts a repository flow in viewModelScope and passes it to a
 * collector object built with this view model. The internal callbacks, such as
 * onAiResponseSuccess, onSendMessageFailure and togglePaywall, apply the results to shared state.
 * messageList is newest-first: index 0 holds the latest entry, new messages are inserted at 0, and
 * an "ai_loader" placeholder sits at the front while a reply is awaited. The UI reads Compose
 * state, Event-wrapped StateFlows and LiveData, all written from viewModelScope coroutines on the
 * main dispatcher.
 */
package com.brarefen.world.viewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.razorpay.PaymentData
import com.brarefen.world.R
import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.Character
import com.brarefen.world.models.EmptyData
import com.brarefen.world.models.GuidedMessage
import com.brarefen.world.models.Media
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Message
import com.brarefen.world.models.MessageState
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.models.PageInfo
import com.brarefen.world.models.PassDetails
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.Product
import com.brarefen.world.models.Relationship
import com.brarefen.world.models.RelationshipResponse
import com.brarefen.world.models.RelationshipsResponse
import com.brarefen.world.models.Scene
import com.brarefen.world.models.Story
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.push.NotificationBuilder
import com.brarefen.world.repositories.ChatRepository
import com.brarefen.world.utils.Event
import com.brarefen.world.utils.formatTime
import com.brarefen.world.utils.toFormattedDate
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Hilt supplies the repository and the notification builder. Every coroutine here is launched in
 * viewModelScope, so all of them are cancelled when the view model is cleared.
 */
@HiltViewModel
class ChatViewModel @Inject constructor(private val chatRepository: ChatRepository, val notificationBuilder: NotificationBuilder) : ViewModel() {

    /**
     * Retry ceiling for getAiResponse. A call whose retryCount has reached this value removes the
     * loader instead of scheduling a request. setData replaces it and falls back to 3 only when
     * null, so a configured 0 makes the first attempt stop at once.
     */
    private var maxRetryCount = 3
    /**
     * Overwritten by setData. A null or zero value falls back to 3000 ms.
     */
    internal var retryDelay: Long = 3000
    /**
     * Default wait before getAiResponse fetches a reply. The default is read on each call, so a
     * later setData takes effect for the next request.
     */
    internal var aiResponseDelay: Long = 1000
    /**
     * setData replaces this only when given null, so a zero interval is kept as is.
     */
    internal var messageInterval: Long = 1000
    internal var aiThinkingDelay: Long = 2000
    /**
     * Holds the delayed coroutine launched by getAiResponse. A new send or a new getAiResponse
     * call cancels it, so a waiting fetch is superseded by the newer one.
     */
    private var aiResponseJob: Job? = null
    internal var aiWordsPerMinute: Int = 60
    /**
     * Gates toggleGuidedChat and the guided-message load after a reply. It stays false until
     * setData enables it.
     */
    private var fetchGuidedChat = false
    /**
     * Set when a message page or an AI reply is requested. It is cleared by AI success, AI failure
     * and send failure. getGuidedMessages does nothing while it is true.
     */
    internal var messageRequestInProgress = false
    /**
     * Job of the running guided-message fetch. Sending a message or requesting an AI reply cancels
     * it.
     */
    private var guidedMessageJob: Job? = null
    /**
     * Ids of requests for which updateLoadingState inserted a loader. The loader is removed only
     * once the set is empty, so overlapping requests share one placeholder.
     */
    private var requestTracker: MutableSet<String> = mutableSetOf()
    var character: Character? = null
    /**
     * Prompts for imageRequest. One entry is picked at random on each call, which throws if
     * setData ever supplies an empty list.
     */
    private var englishMessages: List<String> = listOf("Hey, can you share an image?")
    private var hinglishMessages: List<String> = listOf("Hey, ek image share kar sakte ho?")
    /**
     * Minutes since last seen below which toggleCharacterStatus reports the character as online.
     */
    private var characterTimeout = 15;
    internal var maxWordsCount = 45

    /**
     * Each response flow starts at Loading(false) wrapped in an Event. The getter returns a
     * read-only view of the same flow on every access.
     */
    internal val _messagesResponse = MutableStateFlow<Event<NetworkResult<BaseResponse<MessagesResponse>>>>(Event(NetworkResult.Loading(false)))
    val messagesResponse get() = _messagesResponse.asStateFlow()

    internal val _startChatResponse = MutableStateFlow<Event<NetworkResult<BaseResponse<RelationshipResponse>>>>(Event(NetworkResult.Loading(false)))
    val startChatResponse get() = _startChatResponse.asStateFlow()

    internal val _relationshipResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<RelationshipResponse>>>>(Event(NetworkResult.Loading(false)))
    val relationshipResponse get() = _relationshipResponse.asStateFlow()

    internal val _relationshipsResponse = MutableStateFlow<NetworkResult<BaseResponse<RelationshipsResponse>>>(NetworkResult.Loading(false))
    val relationshipsResponse get() = _relationshipsResponse.asStateFlow()

    /**
     * Snapshot list, so Compose recomposes when relationships are added or removed.
     */
    var relationShips = mutableStateListOf<Relationship>()

    /**
     * Newest-first: index 0 is the latest message, and the loader, warning and new user messages
     * are all inserted or checked at index 0.
     */
    val messageList = mutableStateListOf<Message>()

    var story = mutableStateOf<Story?>(null)

    /**
     * Paging cursor of the oldest loaded page. Null means the next request starts from the newest
     * page.
     */
    internal var pageInfo: PageInfo? = null

    /**
     * Set to Event(true) after each send so the input can react once.
     */
    val clearMessage = mutableStateOf(Event(false))

    /**
     * Carries the text of the entry removed by onSendMessageFailure, or an empty string when no
     * entry matched.
     */
    val failedMessage = mutableStateOf(Event(""))

    internal val _mediaMessagesResponse = MutableStateFlow<Event<NetworkResult<BaseResponse<MessagesResponse>>>>(Event(NetworkResult.Loading(false)))
    val mediaMessagesResponse get() = _mediaMessagesResponse.asStateFlow()
    val mediaMessages = mutableStateListOf<Message>()

    /**
     * Rewritten by toggleChatBoxVisibility from the current scene's flag.
     */
    var showChatBox = mutableStateOf(true)

    /**
     * Current relationship. setRelationshipId ignores blank ids, so once set it is only replaced
     * by another non-blank id.
     */
    var relationshipId: MutableState<String> = mutableStateOf("")
    /**
     * Event values let a screen act once per emission.
     */
    var trackChatListScreen: MutableState<Event<Boolean?>> = mutableStateOf(Event(null))
    var trackStartChatEvent: MutableState<Event<Story?>> = mutableStateOf(Event(null))

    internal val _guidedMessagesResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<MessagesResponse>>>>(Event(NetworkResult.Loading(false)))
    val guidedMessagesResponse get() = _guidedMessagesResponse.asStateFlow()

    /**
     * Cached guided replies. When the cache is non-empty, getGuidedMessages only toggles the panel
     * instead of fetching again.
     */
    var guidedMessages = emptyList<GuidedMessage>()

    val showGuidedMessages = mutableStateOf(false)

    //    All things related to payment will get managed by this
    internal val _transactionResponse = MutableLiveData<Event<NetworkResult<BaseResponse<TransactionResponse>>>>()
    val transactionResponse: LiveData<Event<NetworkResult<BaseResponse<TransactionResponse>>>> = _transactionResponse
    /**
     * Latest paywall from the server. It is also the source of the gateway name returned by getPG
     * and of the product list for initPaymentGateway.
     */
    var paywall: MutableState<Paywall?> = mutableStateOf(null)
    fun getPG(): String? = paywall.value?.pg
    private val _initPayment = MutableLiveData<Event<Product>>()
    val initPayment: LiveData<Event<Product>> = _initPayment

    private val _initBillingClient = MutableLiveData<Event<List<Product>>>()
    val initBillingClient: LiveData<Event<List<Product>>> = _initBillingClient

    /**
     * Emitted by onPaymentSuccess with the character, the story and the transaction at the time of
     * payment.
     */
    private val _trackPaymentSuccess = MutableLiveData<Event<Triple<Character?, Story?, TransactionResponse?>>>()
    val trackPaymentSuccess: LiveData<Event<Triple<Character?, Story?, TransactionResponse?>>> = _trackPaymentSuccess

    /**
     * Pair of raw sound resource id and vibrate flag. The initial value carries resource 0 and no
     * vibration.
     */
    private val _playAudio = MutableLiveData<Event<Pair<Int, Boolean>>>(Event(Pair(0, false)))
    val playAudio: LiveData<Event<Pair<Int, Boolean>>> = _playAudio

    private val _updateLastOnline = MutableLiveData<Event<Boolean>>(Event(false))
    val updateLastOnline: LiveData<Event<Boolean>> = _updateLastOnline

    internal val _triggerServerEvents = MutableLiveData<Event<HashMap<String, HashMap<String, Any>>>>()
    val triggerServerEvents: LiveData<Event<HashMap<String, HashMap<String, Any>>>> = _triggerServerEvents

    /**
     * showBottomSheet is declared further down. The body only runs after construction, so the
     * field is already initialised by then.
     */
    fun toggleBottomSheet(show: Boolean) {
        showBottomSheet.value = show
    }

    /**
     * Only a story with a non-blank id starts a chat. The start event is emitted before the
     * request, so it fires even if the request fails.
     */
    fun startChat(story: Story?, isVoice: Int?) {
        story?.id?.let {
            if (it.isNotBlank()) {
                trackStartChatEvent.value = Event(story)
                viewModelScope.launch {
                    chatRepository.startChat(it, isVoice).collect(StartChatCollector(this@ChatViewModel))
                }
            }
        }
    }

    /**
     * refreshList drops the cursor so the request restarts from the newest page. A null pageInfo
     * (first load) or hasPrevPage true allows a request. Once a page reports hasPrevPage false,
     * further calls do nothing until refreshList is passed.
     */
    fun getMessages(relationshipId: String?, newStory: Boolean = false, refreshList: Boolean = false) {
        if (refreshList) this.pageInfo = null
        if (!relationshipId.isNullOrBlank() && pageInfo?.hasPrevPage != false) {
            messageRequestInProgress = true
            viewModelScope.launch {
                chatRepository.getMessages(relationshipId, false, pageInfo?.startCursor)
                    .collect(GetMessagesCollector(this@ChatViewModel, relationshipId, newStory, refreshList))
            }
        }
    }

    /**
     * The current time in milliseconds becomes the temporary id of the optimistic entry and is
     * also handed to the collector, so the same entry can be found later. Each send gets a fresh
     * request id. Blank text or id is ignored, which is why audioRequest sends "_".
     */
    fun sendMessage(relationshipId: String?, message: String?, replyIdentifier: String? = null, fetchGuidedMessage: Boolean = false, file: File? = null) {
        if (!relationshipId.isNullOrBlank() && !message.isNullOrBlank()) {
            // An "image_request" identifier marks the image as requested before the network call
            // starts.
            toggleForImageRequest(replyIdentifier, true)
            val timestamp = System.currentTimeMillis().toString()
            val requestId = UUID.randomUUID().toString()
            onSendMessageRequest(relationshipId, message, timestamp, file)
            viewModelScope.launch {
                chatRepository.sendMessage(relationshipId, message, replyIdentifier, file)
                    .collect(SendMessageCollector(this@ChatViewModel, timestamp, relationshipId, fetchGuidedMessage, requestId, replyIdentifier ?: ""))
            }
        }
    }

    /**
     * Prepares the list for a new user message. Pending guided and AI work is cancelled and the
     * guided panel hidden. A warning or loader at index 0 is removed (only that one entry).
     * Held-back messages are flushed, and then the user entry is inserted at 0 in the InRequest
     * state.
     */
    private fun onSendMessageRequest(relationshipId: String, message: String, tempMsgId: String, file: File?) {
        cancelPendingRequest(cancelGuidedRequest = true, cancelAiRequest = true)
        toggleGuidedMessages(false)
        val firstMessage = messageList.getOrNull(0)
        if (firstMessage?.type == "warning") {
            messageList.removeAt(0)
        } else if (firstMessage?.type == "ai_loader") {
            messageList.removeAt(0)
        }
        // messages held back while media was playing are shown before the new user message
        pendingMessageList.takeIf { it.isNotEmpty() }?.let { messageList.addAll(0, it) }
        pendingMessageList.clear()
        messageList.add(
            0,
            Message(
                id = tempMsgId,
                text = message,
                type = "user",
                createdAt = System.currentTimeMillis().toFormattedDate(),
                state = MessageState.InRequest,
                relationshipId = relationshipId,
                file = file
            )
        )
        // Only the first send is recorded, which calculateChatInitTime measures against the view
        // model's creation time.
        if (firstMessageSentTime == 0L) firstMessageSentTime = System.currentTimeMillis()
        clearMessage.value = Event(true)
        playAudio(R.raw.user_message_sound, false)
        // Clearing reaction ids on each send means earlier reactions are no longer tracked once
        // the user sends again.
        reactionMessageIds.clear()
    }

    /**
     * Uses the matcher twice: first to capture the text of the first matching entry, then to
     * remove every matching entry. A null id is matched as an empty string. The in-progress flag
     * is cleared so guided messages can be fetched again.
     */
    internal fun onSendMessageFailure(id: String?) {
        val failed = messageList.find(OnSendMessageFailureMatcher(id ?: ""))
        messageList.removeAll(OnSendMessageFailureMatcher(id ?: ""))
        failedMessage.value = Event(failed?.text ?: "")
        messageRequestInProgress = false
    }

    /**
     * The "image_request" identifier makes sendMessage set imageRequested.
     */
    fun imageRequest(relationshipId: String?, useEnglish: Boolean) {
        sendMessage(relationshipId, (if (useEnglish) englishMessages else hinglishMessages).random(), "image_request")
    }

    /**
     * Blank ids are ignored. The two flags are handed to the collector unchanged.
     */
    fun getRelationShip(relationshipId: String?, onPaymentSuccess: Boolean = false, checkForPendingTransaction: Boolean = false) {
        if (relationshipId.isNullOrBlank()) return
        viewModelScope.launch {
            chatRepository.getRelationship(relationshipId).collect(RelationshipCollector(checkForPendingTransaction, this@ChatViewModel, onPaymentSuccess))
        }
    }

    fun getRelationShips() {
        viewModelScope.launch {
            chatRepository.getRelationships().collect(RelationShipsCollector(this@ChatViewModel))
        }
    }

    /**
     * Fetches media only while the current response is not a Success, so after one successful load
     * later calls do nothing.
     */
    fun getMedia(relationshipId: String?) {
        if (!relationshipId.isNullOrBlank() && mediaMessagesResponse.value.peekContent() !is NetworkResult.Success) {
            viewModelScope.launch {
                chatRepository.getMedia(relationshipId).collect(GetMediaCollector(this@ChatViewModel))
            }
        }
    }

    /**
     * Visibility comes only from the current scene: it is shown when openChatEnabled is true and
     * hidden when the scene or the flag is null or false.
     */
    fun toggleChatBoxVisibility(visibility: Boolean) {
        showChatBox.value = currentScene.value?.openChatEnabled == true
    }

    /**
     * Blank ids are ignored, so an existing id is never cleared by this call.
     */
    fun setRelationshipId(id: String?) {
        if (id.isNullOrBlank()) return
        relationshipId.value = id
    }

    /**
     * Schedules one attempt to fetch the AI reply. Pending guided and AI jobs are cancelled first.
     * When retryCount has reached maxRetryCount, the loader is removed and the latest user message
     * is marked Unknown (for example retryCount 3 with the default ceiling of 3). Otherwise the
     * job waits delayInMillis, puts a loader above the latest user message and calls
     * getAiResponseV2.
     */
    fun getAiResponse(
        relationshipId: String,
        messageId: String,
        tempMessageId: String,
        fetchGuidedMessage: Boolean = false,
        requestId: String,
        retryCount: Int = 0,
        delayInMillis: Long = aiResponseDelay,
        requestIdentifier: String? = null
    ) {
        cancelPendingRequest(cancelGuidedRequest = true, cancelAiRequest = true)
        if (retryCount >= maxRetryCount) {
            aiResponseJob?.cancel()
            updateLoadingState(requestId = requestId, false)
            return
        }
        aiResponseJob = viewModelScope.launch {
            delay(delayInMillis)
            updateLoadingState(requestId)
            getAiResponseV2(
                relationshipId,
                messageId,
                tempMessageId,
                fetchGuidedMessage,
                requestId,
                retryCount,
                requestIdentifier
            )
        }
    }

    /**
     * With a cached list this only flips the panel. Otherwise it fetches, unless a message request
     * is in progress. Cancelling guidedMessageJob, as cancelPendingRequest does, ends in the catch
     * block, which resets the response to Loading().
     */
    fun getGuidedMessages(relationshipId: String?) {
        if (!relationshipId.isNullOrBlank() && !messageRequestInProgress) {
            if (guidedMessages.isNotEmpty()) {
                toggleGuidedMessages(!showGuidedMessages.value)
                return
            }
            guidedMessageJob = viewModelScope.launch {
                try {
                    chatRepository.getGuidedMessages(relationshipId).collect(GetGuidedMessagesCollector(this@ChatViewModel))
                } catch (ex: CancellationException) {
                    _guidedMessagesResponse.value = Event(NetworkResult.Loading())
                }
            }
        }
    }

    /**
     * Applies a successful AI reply. The leading delivered user messages are marked Seen, and the
     * request is released from requestTracker. A reply scene that differs from the current one is
     * kept as nextScene for changeScene. Otherwise the scene (or null, which disables both
     * actions) sets the action buttons. Current-scene messages are then revealed one at a time,
     * and guided replies may load afterwards.
     */
    internal fun onAiResponseSuccess(
        tempMessageId: String,
        relationshipId: String,
        messagesResponse: MessagesResponse?,
        fetchGuidedMessage: Boolean,
        requestId: String
    ) {
        if (messagesResponse == null) return
        // the leading run of delivered user messages is marked as seen
        for ((index, message) in messageList.withIndex()) {
            if (message.state != MessageState.ValidMessage) break
            if (message.type == "user") {
                messageList[index] = message.copy(state = MessageState.Seen)
            }
        }
        messageRequestInProgress = false
        toggleChatBoxVisibility(messagesResponse.chatEnabled ?: true)
        if (fetchGuidedMessage) guidedMessages = emptyList()
        requestTracker.remove(requestId)
        // Inside let the assignment yields Unit, which is not null, so the elvis branch runs only
        // when the scene is null or equals the current scene.
        messagesResponse.scene?.takeIf { it.id != currentScene.value?.id }?.let { nextScene = it }
            ?: setCtaVisibility(messagesResponse.scene)
        val currentSceneMessages =
            mapToCurrentSceneAndReturnCurrentSceneMessages(messagesResponse.messages)?.toMutableList() ?: mutableListOf()
        if (currentSceneMessages.isNotEmpty()) {
            // A leading user message in the reply is dropped. The list already holds the user's
            // own entry, added by onSendMessageRequest.
            currentSceneMessages.takeIf { it.firstOrNull()?.type == "user" }?.removeFirst()
            if (requestTracker.isEmpty()) {
                messageList.find { it.type == "ai_loader" }?.let { messageList.remove(it) }
            }
            guidedMessages = messagesResponse.guidedMessages ?: emptyList()
            // While other requests are still tracked, the loader stays at index 0 and the new
            // messages go in below it at index 1.
            val index = if (requestTracker.isNotEmpty()) 1 else 0
            addMessagesWithDelay(
                currentSceneMessages.filter { it.type != "character" || it.aiMessageType != MediaType.Text || !it.text.isNullOrBlank() },
                index,
                true
            ) {
                // Guided replies load after the reveal only when enabled, not hidden by pending or
                // autoplaying media, and no scene change is waiting.
                if (fetchGuidedChat && !hideGuidedChat() && _guidedReplyEnabled.value == true && nextScene == null) {
                    viewModelScope.launch {
                        loadGuidedMessagesAfterDelay(this@ChatViewModel, relationshipId)
                    }
                }
            }
        } else {
            // An empty reply for the current scene only releases the request, removing the loader
            // if it was the last one.
            onRequestComplete(requestId)
        }
        _messageSentSuccess.value = Event(true)
    }

    /**
     * Removes every entry the matcher accepts for the temporary id (null counts as empty), clears
     * the in-progress flag and releases the request so the loader can go.
     */
    internal fun onAiMessageFailure(messageId: String?, tempMessageId: String?, requestId: String) {
        messageList.removeAll(OnAiMessageFailureMatcher(tempMessageId ?: ""))
        messageRequestInProgress = false
        onRequestComplete(requestId)
    }

    /**
     * Both flags default to false, so callers choose which job to stop.
     */
    private fun cancelPendingRequest(cancelGuidedRequest: Boolean = false, cancelAiRequest: Boolean = false) {
        if (cancelGuidedRequest) guidedMessageJob?.cancel()
        if (cancelAiRequest) aiResponseJob?.cancel()
    }

    fun toggleGuidedMessages(show: Boolean) {
        showGuidedMessages.value = show
    }

    /**
     * With tracker {a, b}, completing a leaves b and the loader stays. Completing b empties the
     * set and removes the loader.
     */
    internal fun onRequestComplete(requestId: String) {
        if (requestTracker.isNotEmpty()) requestTracker.remove(requestId)
        if (requestTracker.isEmpty()) removeLoaderMessage()
    }

    /**
     * Removes only the first loader entry found.
     */
    internal fun removeLoaderMessage() {
        messageList.find { it.type == "ai_loader" }?.let { messageList.remove(it) }
    }

    fun initPayment(product: Product) {
        _initPayment.value = Event(product)
    }

    /**
     * Purchase token overload. The result goes to a different collector than the map overload
     * below.
     */
    fun transact(purchaseToken: String, sku: String) {
        viewModelScope.launch {
            chatRepository.transact(purchaseToken, sku, paywall.value?.obfuscatedId ?: "").collect(TransactCollector(this@ChatViewModel))
        }
    }

    fun transact(purchase: Map<String, String>) {
        viewModelScope.launch {
            chatRepository.transact(purchase, paywall.value?.obfuscatedId ?: "").collect(SecondTransactCollector(this@ChatViewModel))
        }
    }

    /**
     * Refreshes the relationship with the payment flag, reports the purchase, resets the
     * pending-transaction counters, and then restores guided replies and retries any message left
     * unanswered.
     */
    fun onPaymentSuccess(response: TransactionResponse?) {
        getRelationShip(relationshipId.value, true)
        _trackPaymentSuccess.value = Event(Triple(character, story.value, response))
        pendingTransactionAttemptNo = 0
        setPendingTransactionState(0)
        toggleGuidedChat()
        autoRetryMessageIfAny()
    }

    /**
     * Returns true whenever the latest entry is a user message, even when its state matches
     * neither branch and nothing is retried. A ValidMessage already accepted by the server only
     * needs a reply, so its own id is used as both message id and temporary id. A TempMessage is
     * removed and sent again; an attached file is resent as an audio request.
     */
    internal fun autoRetryMessageIfAny(): Boolean {
        val firstMessage = messageList.getOrNull(0) ?: return false
        if (firstMessage.type != "user") return false
        when (firstMessage.state) {
            MessageState.ValidMessage -> {
                val relationshipId = firstMessage.relationshipId ?: relationshipId.value
                val messageId = firstMessage.id ?: ""
                val tempMessageId = firstMessage.id ?: ""
                getAiResponse(
                    relationshipId,
                    messageId,
                    tempMessageId,
                    fetchGuidedMessage = true,
                    requestId = UUID.randomUUID().toString()
                )
            }

            MessageState.TempMessage -> {
                messageList.removeAt(0)
                sendMessage(
                    firstMessage.relationshipId ?: relationshipId.value,
                    firstMessage.text,
                    if (firstMessage.file != null) "audio_request" else null,
                    file = firstMessage.file
                )
            }

            else -> {}
        }
        return true
    }

    /**
     * The gateway event is emitted only for "razorpay". The billing event is always emitted, with
     * the paywall's products or an empty list.
     */
    fun initPaymentGateway(pg: String?) {
        if (pg == "razorpay") _initRazorPay.value = Event(true)
        _initBillingClient.value = Event(paywall.value?.products ?: emptyList())
    }

    fun playAudio(audioResId: Int, vibrate: Boolean) {
        _playAudio.value = Event(Pair(audioResId, vibrate))
    }

    private val _fetchPendingTransactions = MutableLiveData<Event<Boolean>>(Event(false))
    val fetchPendingTransactions: LiveData<Event<Boolean>> = _fetchPendingTransactions

    /**
     * Reset to 0 by onPaymentSuccess together with pendingTransactionState.
     */
    var pendingTransactionAttemptNo = 0
    val pendingTransactionState = mutableStateOf(0)

    fun fetchPendingTransactions() {
        _fetchPendingTransactions.value = Event(true)
    }

    fun setPendingTransactionState(state: Int) {
        pendingTransactionState.value = state
    }

    /**
     * Does the actual reply request. Blank ids return early without touching the loader. Only the
     * guided job is cancelled here, since this call usually runs inside aiResponseJob. The request
     * runs in a new viewModelScope coroutine, not as a child of aiResponseJob, so cancelling that
     * job afterwards does not stop it.
     */
    internal fun getAiResponseV2(
        relationshipId: String,
        messageId: String,
        tempMessageId: String,
        fetchGuidedMessage: Boolean = false,
        requestId: String,
        retryCount: Int = 0,
        requestIdentifier: String? = null
    ) {
        if (relationshipId.isBlank() || messageId.isBlank()) {
            return
        }
        messageRequestInProgress = true
        cancelPendingRequest(cancelGuidedRequest = true)
        toggleGuidedMessages(false)
        viewModelScope.launch {
            val response = chatRepository.getAiResponse(relationshipId, messageId)
            response.collect(GetAiResponseV2Collector(this@ChatViewModel, relationshipId, messageId, tempMessageId, fetchGuidedMessage, requestId, retryCount, requestIdentifier ?: ""))
        }
    }

    val deleteAllRelationsResponse get() = _deleteAllRelationsResponse.asStateFlow()
    internal val _deleteAllRelationsResponse = MutableStateFlow<Event<NetworkResult<BaseResponse<EmptyData>>>>(Event(NetworkResult.Loading(false)))

    /**
     * Applies remote settings. Delays and the words-per-minute rate fall back to fixed defaults on
     * null or zero. The remaining values fall back only on null, so a zero is kept.
     */
    fun setData(
        maxRetry: Int?,
        retryDelay: Long?,
        aiResponseDelay: Long?,
        messageInterval: Long?,
        aiThinkingDelay: Long?,
        wpm: Int?,
        fetchGuidedChat: Boolean?,
        englishMessages: List<String>?,
        hinglishMessages: List<String>?,
        characterTimeOut: Int?,
        maxWordsCount: Int?
    ) {
        this.retryDelay = retryDelay?.takeIf { it != 0L } ?: 3000L
        this.aiResponseDelay = aiResponseDelay?.takeIf { it != 0L } ?: 1000L
        this.aiThinkingDelay = aiThinkingDelay?.takeIf { it != 0L } ?: 1000L
        aiWordsPerMinute = wpm?.takeIf { it != 0 } ?: 60
        maxRetryCount = maxRetry ?: 3
        this.messageInterval = messageInterval ?: 1000L
        this.fetchGuidedChat = fetchGuidedChat ?: false
        this.englishMessages = englishMessages ?: listOf("Hey, can you share an image?")
        this.hinglishMessages = hinglishMessages ?: listOf("Hey, ek image share kar sakte ho?")
        characterTimeout = characterTimeOut ?: 15
        this.maxWordsCount = maxWordsCount ?: 60
    }

    /**
     * Only null is rejected. A blank id is still sent to the repository.
     */
    fun deleteRelation(relationshipId: String?) {
        if (relationshipId == null) return
        viewModelScope.launch {
            chatRepository.deleteRelation(relationshipId).collect(DeleteRelationCollector(this@ChatViewModel))
        }
    }

    fun deleteAllRelations() {
        viewModelScope.launch {
            chatRepository.deleteAllRelations().collect(DeleteAllRelationsCollector(this@ChatViewModel))
        }
    }

    val deleteRelationResponse get() = _deleteRelationResponse.asStateFlow()
    internal val _deleteRelationResponse = MutableStateFlow<Event<NetworkResult<BaseResponse<EmptyData>>>>(Event(NetworkResult.Loading(false)))

    fun grantReward(transactionId: String?, sku: String?, userId: String?) {
        viewModelScope.launch {
            chatRepository.grantReward(transactionId, sku, userId).collect(GrantRewardCollector(this@ChatViewModel))
        }
    }

    /**
     * With addLoaderMessage true, a loader is inserted and the id tracked only when the latest
     * entry is a user message. Otherwise nothing changes and the id is not tracked. With false,
     * the id is released, the first loader is removed and the newest user message is set to
     * Unknown in place.
     */
    private fun updateLoadingState(requestId: String, addLoaderMessage: Boolean = true) {
        val firstMessage = messageList.getOrNull(0)
        when {
            addLoaderMessage && firstMessage?.type != "ai_loader" && firstMessage?.type == "user" -> {
                requestTracker.add(requestId)
                messageList.add(
                    0,
                    Message(type = "ai_loader", id = requestId)
                )
            }

            !addLoaderMessage -> {
                requestTracker.remove(requestId)
                messageList.find { it.type == "ai_loader" }?.let {
                    messageList.remove(it)
                }
                messageList.indexOfFirst { it.type == "user" }.takeIf { it >= 0 }?.let {
                    messageList[it].state = MessageState.Unknown
                }
            }
        }
    }

    private val _audioBg = MutableStateFlow<Event<Media?>>(Event(null))
    val audioBg get() = _audioBg.asStateFlow()
    private val _currentPlayingId = MutableStateFlow<String?>(null)
    val currentPlayingId get() = _currentPlayingId.asStateFlow()
    private val _showTransitionAnimation = MutableStateFlow(true)
    val showTransitionAnimation get() = _showTransitionAnimation.asStateFlow()

    /**
     * Scene whose messages are shown. changeScene replaces it only from nextScene.
     */
    val currentScene = mutableStateOf<Scene?>(null)
    val toggleBgAudio: MutableState<Event<Boolean>?> = mutableStateOf(null)
    /**
     * Messages held per scene id, with an empty key for messages without a scene.
     * onSceneTransitionComplete replays the list of the new current scene.
     */
    val sceneToMessageMapping = hashMapOf<String, MutableList<Message>>()
    private val _showNextChatMessages = MutableStateFlow(true)
    val showNextChatMessages get() = _showNextChatMessages.asStateFlow()

    /**
     * Messages queued after an autoplaying audio or a transition video. They are shown by
     * checkForPendingMessages or flushed into the list by the next send.
     */
    private val pendingMessageList = mutableListOf<Message>()

    private val _guidedReplyEnabled = MutableStateFlow(false)
    val guidedReplyEnabled get() = _guidedReplyEnabled.asStateFlow()

    private val _imageRequestEnabled = MutableStateFlow(false)
    val imageRequestEnabled get() = _imageRequestEnabled.asStateFlow()

    /**
     * Set by onAiResponseSuccess when a reply belongs to another scene. Applied and always cleared
     * by changeScene.
     */
    var nextScene: Scene? = null

    var imageRequested = mutableStateOf(false)

    /**
     * Starts with one empty-string entry.
     */
    var reactionMessageIds = mutableStateListOf("")

    /**
     * Starting a clip marks it as playing, stops the background track and pauses recording.
     */
    fun playAudio(id: String) {
        _currentPlayingId.value = id
        toggleBgAudio.value = Event(false)
        pauseAudioRecording.value = Event(true)
    }

    /**
     * Clears the playing id. Only when asked does it release held-back messages, with onComplete
     * deciding whether guided replies are restored afterwards.
     */
    fun pauseAudio(
        resumeBgAudio: Boolean = true,
        onComplete: Boolean = false,
        checkPendingMessages: Boolean = false,
        pauseRecording: Boolean = true
    ) {
        _currentPlayingId.value = null
        toggleBgAudio.value = Event(resumeBgAudio)
        if (checkPendingMessages) checkForPendingMessages(onComplete)
        pauseAudioRecording.value = Event(pauseRecording)
    }

    /**
     * A video belonging to another scene is put at the head of that scene's stored list. Then a
     * pending scene with a non-blank id becomes current, sets the action buttons and starts the
     * transition animation. nextScene is cleared in every case.
     */
    fun changeScene(message: Message?) {
        if (message != null && message.aiMessageType == MediaType.Video && message.sceneId != currentScene.value?.id) {
            val sceneId = message.sceneId ?: ""
            sceneToMessageMapping.getOrPut(sceneId) { mutableListOf() }.add(0, message)
        }
        nextScene?.id?.takeIf { it.isNotBlank() }?.let {
            currentScene.value = nextScene
            setCtaVisibility(nextScene)
            toggleTransitionAnimation()
        }
        nextScene = null
    }

    /**
     * 24-hour hour:minute pattern used for "yesterday at" labels.
     */
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm", Locale.getDefault())

    var characterStatus: MutableState<CharacterOnlineStatus> = mutableStateOf(CharacterOnlineStatus.Unknown)

    /**
     * Returns the input unchanged when it is empty, has no scene_transition entries, or no scene
     * is current. Otherwise every non-transition message is merged into sceneToMessageMapping by
     * scene id, and the result keeps, in original order, the current scene's messages plus all
     * transitions. For [A1, T, B1] with A current, B1 is stored under B and [A1, T] is returned.
     */
    internal fun mapToCurrentSceneAndReturnCurrentSceneMessages(messages: List<Message>?): List<Message>? {
        if (messages.isNullOrEmpty() || messages.all { it.type != "scene_transition" }) return messages

        val sceneId = currentScene.value?.id ?: return messages
        // messages of other scenes are kept aside until their scene becomes current
        val currentSceneMessages = messages.filter { it.type != "scene_transition" }
            .groupBy { it.sceneId }
            .entries.forEach { (k, v) ->
                sceneToMessageMapping.merge(k ?: "", v.toMutableList(), MessageListMerger)
            }.let {
                messages.filter { it.sceneId == sceneId || it.type == "scene_transition" }
            }
        return currentSceneMessages
    }

    /**
     * The list is cleared and refilled with the stored messages of the new current scene, starting
     * at index 0.
     */
    private fun onSceneTransitionComplete() {
        messageList.clear()
        addMessagesWithDelay(sceneToMessageMapping[currentScene.value?.id] ?: emptyList(), 0, onComplete = ToggleGuidedChatAction(this))
    }

    /**
     * Hides the animation flag for one second, shows it again and only then replays the new
     * scene's messages.
     */
    private fun toggleTransitionAnimation() {
        viewModelScope.launch {
            _showTransitionAnimation.value = false
            delay(1000)
            _showTransitionAnimation.value = true
            onSceneTransitionComplete()
        }
    }

    /**
     * The pending list is copied before clearing because addMessagesWithDelay may queue part of
     * the copy again when it contains another pause point.
     */
    fun checkForPendingMessages(toggleGuidedChat: Boolean = true) {
        if(pendingMessageList.isNotEmpty()){
            val convertedMessageList = pendingMessageList.toList()
            pendingMessageList.clear()
            addMessagesWithDelay(convertedMessageList, 0, onComplete = ToggleGuidedChatAction(this))
            return
        }
        if (toggleGuidedChat) toggleGuidedChat()
    }

    /**
     * A fetch is needed only when nothing is cached and nothing is waiting to be shown.
     */
    private fun fetchGuidedChats(): Boolean = guidedMessages.isEmpty() && pendingMessageList.isEmpty()

    fun isCurrentScene(sceneId: String?): Boolean = sceneId == currentScene.value?.id

    /**
     * Acts only when guided chat is enabled for both the app and the scene and nothing hides it.
     * It fetches when the cache is empty; otherwise it shows the panel if cached replies exist.
     */
    internal fun toggleGuidedChat() {
        if (fetchGuidedChat && _guidedReplyEnabled.value == true && !hideGuidedChat()) {
            if (fetchGuidedChats()) {
                getGuidedMessages(relationshipId.value)
            } else {
                toggleGuidedMessages(guidedMessages.isNotEmpty())
            }
        }
    }

    /**
     * Guided replies stay hidden while messages are queued, while the latest message's media
     * autoplays, or while the latest entry is a transition without media.
     */
    private fun hideGuidedChat(): Boolean {
        val firstMessage = messageList.getOrNull(0)
        return pendingMessageList.isNotEmpty() ||
            firstMessage?.media?.autoPlay == true ||
            (firstMessage?.type == "scene_transition" && firstMessage?.media == null)
    }

    /**
     * Reveals messages from the given index. Empty input does nothing. The last message's id is
     * recorded for reactions. The first autoplaying audio (autoPlay null counts as autoplay) or
     * transition video is the pause point, and everything after it waits in pendingMessageList.
     * For [text, audio, text2], pauseAt is 1 and text2 is queued.
     */
    internal fun addMessagesWithDelay(messages: List<Message>, index: Int, fromAiResponseSuccess: Boolean = false, onComplete: () -> Unit) {
        if (messages.isEmpty()) {
            return
        }
        reactionMessageIds.add(messages.last().id)
        // messages after an autoplaying audio or a transition video wait until playback ends
        val pauseAt = messages.indexOfFirst { (it.aiMessageType == MediaType.Audio && it.media?.autoPlay != false) || it.isTransitionVideo }
        if (pauseAt >= 0) {
            pendingMessageList.addAll(messages.drop(pauseAt + 1))
        }
        viewModelScope.launch {
            addMessagesWithDelay(fromAiResponseSuccess, this@ChatViewModel, messages, pauseAt, index = index, onComplete = {
                // A transition video ends the shown part; a replay switches to the scene it leads to.
                if (messages.getOrNull(pauseAt)?.isTransitionVideo == true && !fromAiResponseSuccess) {
                    changeScene(messages[pauseAt])
                }
                onComplete()
            })
        }
    }

    /**
     * Fires only when the moderator result is present and not "ok" (case-insensitive) and a
     * non-blank reason exists.
     */
    internal fun checkForPolicyVoilation(latestMessage: Message) {
        latestMessage.moderatorResult?.takeIf {
            !it.equals("ok", true)
        }?.let {
            if (latestMessage.moderatorReason?.isNotBlank() == true) {
                trackPolicyWarningEvent.value = Event(true)
            }
        }
    }

    /**
     * The character's first name is the title, or an empty string when no character is set.
     */
    internal fun triggerNotification(message: Message?) {
        notificationBuilder.textNotification(R.drawable.ic_small_notification, character?.firstName ?: "", "", message?.text, null)
    }

    var isMessageSentSuccessfully = mutableStateOf(false)
    private val _messageSentSuccess = MutableLiveData<Event<Boolean>>(Event(false))
    val messageSentSuccess: LiveData<Event<Boolean>> = _messageSentSuccess

    /**
     * The "_" text passes sendMessage's blank-text check, since the content is in the file.
     */
    fun audioRequest(file: File?) {
        if (file == null) return
        sendMessage(relationshipId.value, "_", "audio_request", file = file)
    }

    /**
     * A null scene disables both guided replies and image requests.
     */
    internal fun setCtaVisibility(scene: Scene?) {
        _guidedReplyEnabled.value = scene?.guidedReplyEnabled ?: false
        _imageRequestEnabled.value = scene?.imageRequestEnabled ?: false
    }

    /**
     * Only the "image_request" identifier changes the flag. Other identifiers are ignored.
     */
    internal fun toggleForImageRequest(requestIdentifier: String?, state: Boolean) {
        if (requestIdentifier == "image_request") {
            imageRequested.value = state
        }
    }

    /**
     * False when no paywall is loaded or its flag is null.
     */
    fun showPaywall(): Boolean = paywall.value?.shouldShow ?: false

    fun removeReactionForMessage(messageId: String) {
        reactionMessageIds.remove(messageId)
    }

    /**
     * Adds the id only when absent, so the list holds no duplicates from this path.
     */
    fun addReactionForMessage(messageId: String) {
        reactionMessageIds.takeIf { !it.contains(messageId) }?.add(messageId)
    }

    var trackPolicyWarningEvent = mutableStateOf(Event(false))

    /**
     * Captured when the view model is created.
     */
    private val chatInitTime = System.currentTimeMillis()
    private var firstMessageSentTime: Long = 0 // Time user sent the first message.

    /**
     * Whole seconds between creation and the first send, truncated: 95,500 ms becomes 95. The
     * value is formatted by the imported Int extension, not the private formatTime below. It stays
     * "00:00" until a message is sent.
     */
    fun calculateChatInitTime(): String {
        if (firstMessageSentTime == 0L) {
            return "00:00"
        } else {
            val millisSpent = firstMessageSentTime - chatInitTime
            val totalSeconds = (millisSpent / 1000).toInt()
            return totalSeconds.formatTime()
        }
    }

    internal val _createOrderResponse = MutableStateFlow<Event<NetworkResult<BaseResponse<PaymentResponse>>>>(Event(NetworkResult.Loading(false)))
    val createOrderResponse get() = _createOrderResponse.asStateFlow()
    var showPaywallProducts = mutableStateOf(false)
    // razorpay flow
    private val _initRazorPay = MutableLiveData<Event<Boolean>>()
    val initRazorPay: LiveData<Event<Boolean>> = _initRazorPay
    /**
     * The result goes to CreateOrderCollector through the order-response flow.
     */
    fun createOrder(sku: String, pg: String) {
        viewModelScope.launch {
            chatRepository.createOrder(sku, pg, paywall.value?.obfuscatedId ?: "").collect(CreateOrderCollector(this@ChatViewModel))
        }
    }

    fun razorPayOrderStatus(paymentData: PaymentData) {
        viewModelScope.launch {
            chatRepository.razorpayOrderStatus(paymentData).collect(RazorPayOrderStatusCollector(this@ChatViewModel))
        }
    }


    //relation ship timer and coins calculation
    internal var coinsPerMinuteCharge = 0
    /**
     * Start of the current paid minute. resumeCoinsTimer measures the rest of the minute from it,
     * and restartCoinsTimer sets it to 0.
     */
    internal var lastCoinsApiCallTime = 0L
    private val _isActive = MutableStateFlow(false)
    var showChatTimer = mutableStateOf(false)
    /**
     * Seconds shown by the chat timer. timerText follows it through derivedStateOf.
     */
    private var timeInSeconds = mutableStateOf(0)
    val timerText: State<String> = derivedStateOf {
        formatTime(timeInSeconds.value)
    }
    var showBottomSheet = mutableStateOf(false)
    /**
     * Zero means the chat timer was not running when the timers were paused, which keeps
     * resumeOrResetTimers from resetting.
     */
    var timersPausedAt: Long = 0
    private var chatTimer: Job? = null
    private var deductCoinsTimer: Job? = null

    /**
     * 125 seconds becomes "02:05". Minutes are not capped at 59.
     */
    private fun formatTime(seconds: Int): String {
        val minutes = seconds / 60
        val secs = seconds % 60
        return String.format("%02d:%02d", minutes, secs)
    }

    fun pauseChatTimer() {
        chatTimer?.cancel()
    }

    /**
     * The pause time is recorded before cancelling; afterwards isActive would read false.
     */
    fun pauseTimers() {
        timersPausedAt = if (chatTimer?.isActive == true) {
            System.currentTimeMillis()
        } else {
            0
        }
        pauseChatTimer()
        pauseCoinsTimer()
    }

    /**
     * Also hides the low-balance alert.
     */
    fun hideTimers() {
        pauseTimers()
        showChatTimer.value = false
        timerAlert.value = false
    }

    /**
     * Only restarts a timer that exists and has stopped. With no timer yet, nothing happens; the
     * first start goes through restartTimers.
     */
    fun resumeChatTimer(clockwise: Boolean = true) {
        if (chatTimer?.isActive == false) {
            startChatTimer(clockwise)
        }
    }

    private fun pauseCoinsTimer() {
        deductCoinsTimer?.cancel()
    }

    /**
     * Waits out only the rest of the current minute. If the minute began 135 s ago, 135000 % 60000
     * = 15000, so 45000 ms remain. The result is always between 1 and 60000 ms.
     */
    private fun resumeCoinsTimer() {
        if (deductCoinsTimer?.isActive == false) {
            val elapsed = System.currentTimeMillis() - lastCoinsApiCallTime
            val interval = 60_000L
            startCoinsTimer(max(0L, interval - elapsed % interval), true);
        }
    }

    /**
     * Cancels any running timer before starting, so two counters never tick at once.
     */
    private fun restartChatTimer(initialSecs: Int = 0, clockwise: Boolean = true) {
        pauseChatTimer()
        timeInSeconds.value = initialSecs
        startChatTimer(clockwise)
    }

    /**
     * Zeroing the stamp and passing onResumed true starts the coins timer with a delay of 0, so
     * togglePaywall runs at once.
     */
    internal fun restartCoinsTimer(onResumed: Boolean = false) {
        pauseCoinsTimer()
        lastCoinsApiCallTime = 0
        startCoinsTimer(onResumed = onResumed);
    }

    var timerAlert = mutableStateOf(false)

    private fun startChatTimer(clockwise: Boolean = true) {
        // Counts the seconds the chat is on screen, or down to 0 when not clockwise.
        chatTimer = viewModelScope.launch {
            while (true) {
                delay(1000)
                // Counting down never goes below 0.
                timeInSeconds.value = max(0, timeInSeconds.value + if (clockwise) 1 else -1)
            }
        }
    }

    private fun startCoinsTimer(remainingTime: Long = 0L, onResumed: Boolean = false) {
        // Ends the minute paid for (a resumed timer the rest of it): the next minute is bought while
        // the coins last, else the paywall shows.
        deductCoinsTimer = viewModelScope.launch {
            delay(if (onResumed) remainingTime else 60_000L)
            // The copy forces the pass to be invalid and carries the live balance, so
            // togglePaywall either buys the next minute or shows the paywall. With no paywall
            // loaded the copy is null and nothing happens.
            val lapsed = paywall.value?.copy(shouldShow = true, walletBalance = balance.value, passDetails = passDetails?.copy(isValid = false))
            togglePaywall(lapsed, source = "chat_timer")
        }
    }

    var balance = mutableStateOf(0)

    /**
     * A null balance is stored as 0.
     */
    internal fun updateBalance(balance: Int?) {
        this.balance.value = balance ?: 0
    }

    private val _passDetailsResponse = MutableStateFlow<Event<NetworkResult<BaseResponse<BalanceResponse>>>>(Event(NetworkResult.Loading(false)))
    val passDetailsResponse get() = _passDetailsResponse.asStateFlow()

    /**
     * The result goes to BuyRelationShipPassCollector.
     */
    private suspend fun buyRelationShipPass() {
        viewModelScope.launch {
            chatRepository.buyPass(relationshipId.value).collect(BuyRelationShipPassCollector(this@ChatViewModel))
        }
    }

    /**
     * Reads the paywall from the data.paywall path of the error body. A missing key or a Gson
     * failure returns null.
     */
    private fun parsePaywall(errorJson: JSONObject): Paywall? {
        return try {
            val error = errorJson.getJSONObject("data").getJSONObject("paywall")
            Gson().fromJson(error.toString(), Paywall::class.java)
        } catch (_: Exception) {
            null
        }
    }

    private fun startTimers() {
        startChatTimer()
    }

    /**
     * Resumes both timers, but each only if it exists and has stopped.
     */
    fun resumeTimers(clockwise: Boolean = true) {
        // Hidden timers stay paused until the chat shows them again.
        if (!showChatTimer.value) return
        resumeChatTimer(clockwise)
        resumeCoinsTimer()
    }

    /**
     * With the default threshold of one minute, timers paused 90 s ago are restarted, while timers
     * paused 30 s ago simply resume.
     */
    fun resumeOrResetTimers(resetThresholdInMin: Int = 1) {
        // Timers paused for the threshold or longer start over, buying a new minute at once.
        val paused = timersPausedAt > 0 && System.currentTimeMillis() - timersPausedAt >= resetThresholdInMin * 60_000L
        if (paused && showChatTimer.value) restartTimers(onResumed = true) else resumeTimers()
    }

    private fun restartTimers(onResumed: Boolean = false) {
        restartChatTimer()
        restartCoinsTimer(onResumed)
    }

    /**
     * Balance 25 at 10 coins per minute gives 2 minutes and no alert; balance 10 gives 1 and
     * raises it. On the first call (no chat timer yet) both timers restart and the paid minute is
     * stamped now; later calls only resume.
     */
    internal fun toggleTimers(chatTimerVisibilityForRemMin: Boolean = true) {
        // The alert shows in the last minute the coins pay for; the timers show and run once the
        // user chats (a chat that opens with no pass only gets the alert).
        timerAlert.value = getRemainingMinutes() <= 1
        if (!chatTimerVisibilityForRemMin) return
        showChatTimer.value = true
        if (chatTimer == null) {
            restartTimers()
            lastCoinsApiCallTime = System.currentTimeMillis()
        } else {
            resumeTimers()
        }
    }

    /**
     * Whole coin minutes, plus one when a valid relationship pass exists. A charge of 0 divides by
     * 1, so a balance of 25 counts as 25 minutes.
     */
    private fun getRemainingMinutes(): Int {
        val coins = if (coinsPerMinuteCharge > 0) coinsPerMinuteCharge else 1 //placing this to avoid division by 0
        val passMinutes = if (passDetails?.isValid == true && passDetails?.isRelationShipPass() == true) 1 else 0
        return balance.value.div(coins) + passMinutes
    }

    var passDetails: PassDetails? = null

    @JvmName("applyPassDetails")
    fun setPassDetails(passDetails: PassDetails?) {
        this.passDetails = passDetails
    }

    @JvmName("applyCharacter")
    fun setCharacter(character: Character?) {
        this.character = character
    }

    @JvmName("applyGuidedMessages")
    fun setGuidedMessages(guidedMessages: List<GuidedMessage>) {
        this.guidedMessages = guidedMessages
    }

    /**
     * A null message gives false. Otherwise the content is accessible when it is explicitly not
     * paywalled or already purchased.
     */
    fun canAccessContent(message: Message?): Boolean = message?.isPaywalled == false || message?.isPurchased == true
    /**
     * Shows the paywall only when it asks to be shown and the pass is present and explicitly
     * invalid. The stored paywall object is updated in place with the source and story before it
     * is emitted.
     */
    private fun showPaywallModal(source: String = "") {
        val iPaywall = paywall.value ?: return
        if (iPaywall.shouldShow == true && passDetails != null && passDetails?.isValid == false) {
            iPaywall.source = source
            iPaywall.story = story.value
            paywallModal.value = Event(iPaywall)
        }
    }

    val paywallModal = mutableStateOf<Event<Paywall?>?>(Event(null))

    fun unlockMessage(messageId: String) {
        viewModelScope.launch {
            chatRepository.unlockMessage(messageId, relationshipId.value).collect(UnlockMessageCollector(this@ChatViewModel, messageId))
        }
    }

    /**
     * Pairs the unlocked message id with the result. The initial pair has an empty id.
     */
    internal val _unlockMediaResponse =
        MutableStateFlow<Event<Pair<String, NetworkResult<BaseResponse<EmptyData>>>>>(Event(Pair("", NetworkResult.Loading(false))))
    val unlockMediaResponse get() = _unlockMediaResponse.asStateFlow()

    val pauseAudioRecording: MutableState<Event<Boolean>?> = mutableStateOf(null)

    /**
     * A null error object or an unparsable body leaves every field unchanged.
     */
    internal fun checkForInsufficientBalanceResponse(errorCode: Int?, errorObject: JSONObject?, requestType: String?) {
        // Only the insufficient-balance code carries the paywall to show.
        if (errorCode != 11002) return
        val paywall = errorObject?.let { parsePaywall(it) } ?: return
        this.paywall.value = paywall
        updateBalance(paywall.walletBalance)
        setPassDetails(paywall.passDetails)
        showPaywallModal(requestType ?: "")
    }

    fun hasBgSoundTrack(): Boolean = !currentScene.value?.bgSoundTrack?.url.isNullOrBlank()

    /**
     * Stores the paywall, balance and pass. It returns early when the pass is valid or absent,
     * since a null pass reads as not invalid. At 10 coins per minute, balance 8 shows the modal
     * (unless suppressed) and balance 12 buys a pass when buyPass is set.
     */
    internal fun togglePaywall(paywall: Paywall?, buyPass: Boolean = true, source: String = "", showPaywallOnLowBalance: Boolean = true) {
        if (paywall == null) return
        this.paywall.value = paywall
        updateBalance(paywall.walletBalance)
        setPassDetails(paywall.passDetails)
        if (passDetails?.isValid != false) return
        // Once the pass has run out, another minute is bought from the coins while they last;
        // when they are short, the paywall is shown.
        if (balance.value < coinsPerMinuteCharge) {
            if (showPaywallOnLowBalance) showPaywallModal(source)
        } else if (buyPass) {
            viewModelScope.launch { buyRelationShipPass() }
        }
    }

    /**
     * Minute bands use elapsed time, while later bands compare calendar dates. Last seen 40
     * minutes ago gives minutes; 3 hours ago on the same date gives hours. At 23:50 last night
     * with now at 00:55 it is 65 minutes on another date, so it reads "yesterday at 23:50". Zero
     * timestamps are ignored, and a future timestamp gives negative minutes and shows Online.
     */
    fun toggleCharacterStatus(timestampMillis: Long) {
        if (timestampMillis == 0L) return
        val now = Instant.now()
        val lastSeen = Instant.ofEpochMilli(timestampMillis)
        val duration = Duration.between(lastSeen, now)
        val minutes = duration.toMinutes()
        val nowDateTime = ZonedDateTime.now(ZoneId.systemDefault())
        val lastSeenDateTime = lastSeen.atZone(ZoneId.systemDefault())
        val daysBetween = ChronoUnit.DAYS.between(lastSeenDateTime.toLocalDate(), nowDateTime.toLocalDate())
        characterStatus.value = when {
            minutes < characterTimeout -> CharacterOnlineStatus.OnLine("Online")
            minutes < 60L -> CharacterOnlineStatus.Offline(
                "Last seen $minutes ${if (minutes == 1L) "minute" else "minutes"} ago"
            )
            nowDateTime.toLocalDate().isEqual(lastSeenDateTime.toLocalDate()) -> {
                val hours = duration.toHours()
                CharacterOnlineStatus.Offline("Last seen $hours ${if (hours == 1L) "hour" else "hours"} ago")
            }
            daysBetween == 1L -> CharacterOnlineStatus.Offline("Last seen yesterday at ${lastSeenDateTime.format(timeFormatter)}")
            else -> CharacterOnlineStatus.Offline(
                "Last seen $daysBetween ${if (daysBetween == 1L) "day" else "days"} ago"
            )
        }
    }

    /**
     * Passing the current time gives 0 minutes, so the status becomes Online whenever
     * characterTimeout is above 0.
     */
    internal fun updateLastOnlineStatus() {
        toggleCharacterStatus(System.currentTimeMillis())
        _updateLastOnline.value = Event(true)
    }

}
