/*
 * Acts as a shared hub between screens and the repository. UI signals go out through LiveData,
 * StateFlow and Compose state, most wrapped in Event. Repository flows are collected in
 * viewModelScope for content flags, rewards, paywall, orders, transactions and payment status.
 * Payments run in order: initPaywall or updatePaywall stores the paywall and balance,
 * initPaymentGateway picks Razorpay or the billing client from its pg, createOrder saves
 * transactionId and forwards the payload to startPayment, and transact, razorPayOrderStatus or
 * verifyRazorpayPaymentStatus report the outcome. Pop-up checks read popUpConfig, which stays null
 * until initPopUpConfig is called.
 */
package com.brarefen.world.viewModels

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.razorpay.PaymentData
import com.brarefen.world.activities.PaymentEvent
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.Character
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.models.Product
import com.brarefen.world.models.ReactionRequest
import com.brarefen.world.models.RewardsResponse
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.models.UpiApp
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.MainRepository
import com.brarefen.world.utils.Event
import com.brarefen.world.utils.remoteConfig.data.PopUpConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Starts as an Event holding an empty string, so collectors get that value before any chat
     * route is set.
     */
    private val _navigateToChat = MutableStateFlow(Event(""))
    val navigateToChat = _navigateToChat.asStateFlow()

    private val _toggleBottomBarVisibility = MutableLiveData<Boolean>(true)
    val toggleBottomBarVisibility: LiveData<Boolean> get() = _toggleBottomBarVisibility

    private val _onBackAction = MutableLiveData<Event<Boolean>>(Event(false))
    val onBackAction: LiveData<Event<Boolean>> get() = _onBackAction

    private val _routeTo = MutableLiveData<Event<RouteDetails?>>()
    val routeTo: LiveData<Event<RouteDetails?>> get() = _routeTo

    /**
     * Read directly by callers. The enableVoiceCall function only assigns it.
     */
    var enableVoiceCall = false

    private val _onUserLogout = MutableLiveData<Event<Boolean>>(Event(false))
    val onUserLogout: LiveData<Event<Boolean>> get() = _onUserLogout

    private val _shareAppLink = MutableLiveData<Event<Boolean>>(Event(false))
    val shareAppLink: LiveData<Event<Boolean>> get() = _shareAppLink

    val isGuestUser = mutableStateOf(false)

    val onVideoTransitionComplete = mutableStateOf(Event(false))

    val reportContent = mutableStateOf(Triple(false, "", ""))

    /**
     * Holds the modal visibility and the reward shown in it. It starts hidden with no reward, and
     * toggleEventBasedRewardModal replaces it.
     */
    val eventRewardModalState = mutableStateOf(Event(Pair<Boolean, RewardsResponse?>(false, null)))

    val showNotificationModal = mutableStateOf(false)

    val showDailyBonusModal = mutableStateOf(Event(Pair<Boolean, RewardsResponse?>(false, null)))

    private val _enableNotification = MutableLiveData<Event<Boolean>>(Event(false))
    val enableNotification: LiveData<Event<Boolean>> get() = _enableNotification

    val flagContentSuccess = mutableStateOf(Event(""))

    var upiAppList = listOf<UpiApp>()

    var enableRewardsBanner = false

    /**
     * Starts with an Event holding an empty map, so observers get an empty payload before any
     * order is created.
     */
    private val _startPayment = MutableLiveData<Event<HashMap<String, Any>>>(Event(hashMapOf()))
    val startPayment: LiveData<Event<HashMap<String, Any>>> get() = _startPayment

    var onPaymentSuccess = mutableStateOf<Event<PaymentData?>>(Event(null))
    var onPaymentFailure = mutableStateOf<Event<Pair<String, PaymentData?>?>>(Event(null))

    val togglePaywall = mutableStateOf(false)

    var paywall = mutableStateOf<Paywall?>(null)
    var balance = mutableStateOf(0)
    /**
     * Holds the source, the balance at the time of tracking, and the story. All three are null
     * until trackInsufficientBalance runs.
     */
    private val _trackInsufficientBalance = MutableLiveData<Event<Triple<String?, Int?, Story?>>>(Event(Triple(null, null, null)))
    val trackInsufficientBalance: LiveData<Event<Triple<String?, Int?, Story?>>> get() = _trackInsufficientBalance

    private val _onPaymentCountUpdate = MutableLiveData<Event<Int>>(Event(0))
    val onPaymentCountUpdate: LiveData<Event<Int>> get() = _onPaymentCountUpdate

    private val _onMessageCountUpdate = MutableLiveData<Event<Int>>(Event(0))
    val onMessageCountUpdate: LiveData<Event<Int>> get() = _onMessageCountUpdate

    private val _requestAudioPermission = MutableLiveData<Event<Story?>>(Event(null))
    val requestAudioPermission: LiveData<Event<Story?>> get() = _requestAudioPermission

    /**
     * The first value is the modal visibility and the second is the story the options belong to.
     */
    val showChatOptions = mutableStateOf(Pair(false, null as Story?))

    var refreshMessages = mutableStateOf(false)

    var characterImage: String? = null

    private val _trackPaymentStatus = MutableLiveData<Event<TransactionResponse?>>(Event(null))
    val trackPaymentStatus: LiveData<Event<TransactionResponse?>> get() = _trackPaymentStatus

    fun enableVoiceCall(enable: Boolean) {
        enableVoiceCall = enable
    }

    fun refreshMessageList(update: Boolean) {
        refreshMessages.value = update
    }

    fun toggleBottomBar(visible: Boolean) {
        _toggleBottomBarVisibility.value = visible
    }

    fun onBackAction() {
        _onBackAction.value = Event(true)
    }

    fun setRoute(routeDetails: RouteDetails?) {
        // Every route, null included, is posted on routeTo. Only Chat routes also update
        // navigateToChat, and a null relationShipId is sent as an empty string.
        _routeTo.value = Event(routeDetails)
        // HomeActivity's compose home opens a chat through navigateToChat.
        if (routeDetails?.routeType == RouteType.Chat) _navigateToChat.value = Event(routeDetails.relationShipId.orEmpty())
    }

    fun logoutUser() {
        _onUserLogout.value = Event(true)
    }

    fun shareYariLink() {
        _shareAppLink.value = Event(true)
    }

    fun setUserLoginStatus(context: Context) {
        val userData = UserSharedPreferenceManager.getUserResponse(context)
        // A missing stored user response counts as not a guest.
        isGuestUser.value = userData?.isGuest ?: false
    }

    fun setOnTransitionComplete() {
        onVideoTransitionComplete.value = Event(true)
    }

    fun toggleReportContentModal(data: Triple<Boolean, String, String>) {
        reportContent.value = data
    }

    fun toggleEventBasedRewardModal(visibility: Boolean, data: RewardsResponse? = null) {
        eventRewardModalState.value = Event(Pair(visibility, data))
    }

    fun toggleAppNotificationModal(visibility: Boolean) {
        showNotificationModal.value = visibility
    }

    fun toggleDailyBonusModal(data: RewardsResponse?, showModal: Boolean) {
        showDailyBonusModal.value = Event(Pair(showModal, data))
    }

    fun checkSystemNotificationPermission(forceDisplay: Boolean) {
        _enableNotification.value = Event(forceDisplay)
    }

    fun flagContent(contentId: String, contentType: String, reaction: String, feedback: String? = null, reasons: List<String>? = null) {
        viewModelScope.launch {
            val reactUI = ReactionRequest(contentId, contentType, reaction, feedback, reasons)
            mainRepository.flagContent(reactUI).collect {
                // Success and error results both post the contentId. Only Loading emissions are
                // skipped.
                if (it !is NetworkResult.Loading) {
                    flagContentSuccess.value = Event(contentId)
                }
            }
        }
    }

    fun dailyReward() {
        viewModelScope.launch {
            mainRepository.dailyCheckIn().collect {
                // The backend grants the check-in once a day; the modal shows only for a new reward.
                if (it is NetworkResult.Success && !it.response?.data?.newRewards.isNullOrEmpty()) {
                    toggleDailyBonusModal(it.response?.data, true)
                }
            }
        }
    }

    fun sendRewardEvent(eventName: String) {
        viewModelScope.launch {
            mainRepository.sendRewardEvent(eventName).collect {
                // Works like dailyReward, but a non-empty newRewards list opens the event reward
                // modal instead of the daily bonus one.
                if (it is NetworkResult.Success && !it.response?.data?.newRewards.isNullOrEmpty()) {
                    toggleEventBasedRewardModal(true, it.response?.data)
                }
            }
        }
    }

    fun startPayment(data: HashMap<String, Any>) {
        _startPayment.value = Event(data)
    }

    fun setPaymentSuccess(response: PaymentData?) {
        onPaymentSuccess.value = Event(response)
    }

    fun setPaymentFailure(objectId: String, response: PaymentData?) {
        onPaymentFailure.value = Event(Pair(objectId, response))
    }

    fun togglePaymentModal(state: Boolean) {
        togglePaywall.value = state
    }

    fun getPG(): String? {
        return paywall.value?.pg
    }

    /**
     * Starts as Loading(false) so collectors have a value before createOrder runs.
     */
    private val _createOrderResponse = MutableStateFlow(Event<NetworkResult<BaseResponse<PaymentResponse>>>(NetworkResult.Loading(false)))
    val createOrderResponse = _createOrderResponse.asStateFlow()

    var transactionId: String? = null

    fun createOrder(sku: String, pg: String) {
        viewModelScope.launch {
            mainRepository.createOrder(sku, pg, paywall.value?.obfuscatedId ?: "").collect {
                if (it is NetworkResult.Success) {
                    // The saved id is what verifyRazorpayPaymentStatus later polls. The payload
                    // reaches startPayment observers before createOrderResponse is updated.
                    transactionId = it.response?.data?.transactionResponse?.id
                    it.response?.data?.payload?.let { it -> startPayment(it) }
                }
                // Every emission, including Loading and errors, is forwarded to
                // createOrderResponse.
                _createOrderResponse.value = Event(it)
            }
        }
    }

    private val _initPayment = MutableLiveData<Event<Product>>()
    val initPayment: LiveData<Event<Product>> get() = _initPayment

    private val _initRazorPay = MutableLiveData<Event<Boolean>>()
    val initRazorPay: LiveData<Event<Boolean>> get() = _initRazorPay

    private val _initBillingClient = MutableLiveData<Event<List<Product>>>()
    val initBillingClient: LiveData<Event<List<Product>>> get() = _initBillingClient

    private val _trackPaymentSuccess = MutableLiveData<Event<Triple<Character, Story, TransactionResponse>>>()
    val trackPaymentSuccess: LiveData<Event<Triple<Character, Story, TransactionResponse>>> get() = _trackPaymentSuccess

    fun initPayment(product: Product) {
        _initPayment.value = Event(product)
    }

    fun initPaymentGateway() {
        // Only an exact, case-sensitive "razorpay" takes this branch. Any other pg, or a null
        // paywall, goes to the billing client.
        if (getPG() == "razorpay") {
            _initRazorPay.value = Event(true)
            // The Razorpay path shows the products through Compose state, while the billing path
            // hands them to an observer. With no paywall, both paths use an empty list.
            showPaywallProducts.value = Pair(true, paywall.value?.products ?: emptyList())
        } else {
            _initBillingClient.value = Event(paywall.value?.products ?: emptyList())
        }
    }

    private val _transactionResponse = MutableLiveData<Event<NetworkResult<BaseResponse<TransactionResponse>>>?>()
    val transactionResponse: LiveData<Event<NetworkResult<BaseResponse<TransactionResponse>>>?> get() = _transactionResponse

    private val _fetchPendingTransactions = MutableLiveData(Event(false))
    val fetchPendingTransactions: LiveData<Event<Boolean>> get() = _fetchPendingTransactions

    fun fetchPendingTransactions() {
        _fetchPendingTransactions.value = Event(true)
    }

    fun razorPayOrderStatus(response: PaymentData?) {
        // A null response returns without any network call, so transactionResponse is left
        // unchanged.
        if (response == null) return
        viewModelScope.launch {
            mainRepository.razorpayOrderStatus(response).collect {
                if (it is NetworkResult.Success) {
                    // On success the PaymentEvent is posted before transactionResponse, so
                    // paymentEvent observers are notified first.
                    postPaymentEvent(PaymentEvent.PaymentSuccess(it.response?.data as TransactionResponse))
                }
                _transactionResponse.value = Event(it)
            }
        }
    }

    /**
     * The first value is visibility and the second is the product list. It is set only by the
     * Razorpay branch of initPaymentGateway.
     */
    var showPaywallProducts = mutableStateOf(Pair(false, emptyList<Product>()))

    /**
     * Overload for a billing purchase identified by token and sku. It reports results the same way
     * as the map-based overload below.
     */
    fun transact(purchaseToken: String, sku: String) {
        viewModelScope?.launch {
            mainRepository.transact(purchaseToken, sku, paywall.value?.obfuscatedId ?: "").collect {
                if (it is NetworkResult.Success) {
                    postPaymentEvent(PaymentEvent.PaymentSuccess(it.response?.data as TransactionResponse))
                }
                _transactionResponse.value = Event(it)
            }
        }
    }

    fun transact(inputs: Map<String, String>) {
        viewModelScope?.launch {
            mainRepository.transact(inputs, paywall.value?.obfuscatedId ?: "").collect {
                if (it is NetworkResult.Success) {
                    postPaymentEvent(PaymentEvent.PaymentSuccess(it.response?.data as TransactionResponse))
                }
                _transactionResponse.value = Event(it)
            }
        }
    }

    val pendingTransactionState = mutableStateOf(0)

    fun setPendingTransactionState(state: Int) {
        pendingTransactionState.value = state
    }

    private val _paymentEvent = MutableLiveData<Event<PaymentEvent>?>()
    val paymentEvent: LiveData<Event<PaymentEvent>?> get() = _paymentEvent

    fun postPaymentEvent(paymentEvent: PaymentEvent) {
        _paymentEvent.value = Event(paymentEvent)
    }

    /**
     * The balance follows the paywall's walletBalance. A null paywall or a null balance resets it
     * to 0.
     */
    fun updatePaywall(data: Paywall?) {
        paywall.value = data
        updateBalance(data?.walletBalance)
    }

    /**
     * updatePaywall runs first, so the tracked Triple carries the new balance. For example, a
     * paywall with walletBalance 20 tracks 20, not the old value.
     */
    fun initPaywall(data: Paywall?, showPaywall: Boolean = true) {
        updatePaywall(data)
        togglePaymentModal(showPaywall)
        // When showPaywall is false, as in paywall(), the data is only stored: the modal is hidden
        // and nothing is tracked.
        if (showPaywall) trackInsufficientBalance()
    }

    fun updateBalance(value: Int?) {
        balance.value = value ?: 0
    }

    fun updateCharacterImage(value: String?) {
        characterImage = value
    }

    val showRatingPopUp = mutableStateOf<Boolean?>(null)

    fun trackInsufficientBalance(source: String?, story: Story?) {
        // Balance is read at call time, not taken from the caller.
        _trackInsufficientBalance.value = Event(Triple(source, balance.value, story))
    }

    fun trackInsufficientBalance() {
        val source = paywall.value?.source
        val story = paywall.value?.story
        trackInsufficientBalance(source, story)
    }

    fun updatePaymentCount(paymentCount: Int) {
        _onPaymentCountUpdate.value = Event(paymentCount)
    }

    fun updateMessageCount(messageCount: Int) {
        _onMessageCountUpdate.value = Event(messageCount)
    }

    fun requestAudioPermission(story: Story?) {
        _requestAudioPermission.value = Event(story)
    }

    fun toggleChatOptionsModal(data: Pair<Boolean, Story?>) {
        showChatOptions.value = data
    }

    fun showPaywall(value: Int?): Boolean {
        // Compares the current balance with the required amount, and a null amount counts as 0.
        // For example, balance 40 and value 50 gives true, while balance 40 and value null gives
        // false.
        return balance.value < (value ?: 0)
    }

    fun paywall() {
        viewModelScope.launch {
            mainRepository.paywall().collect {
                if (it is NetworkResult.Success) {
                    // A background refresh: it updates the paywall and balance without opening the
                    // modal.
                    initPaywall(it.response?.data?.paywall, showPaywall = false)
                }
            }
        }
    }

    fun enableRewardsBanner(enable: Boolean) {
        enableRewardsBanner = enable
    }

    var popUpConfig: PopUpConfig? = null

    fun initPopUpConfig(config: PopUpConfig?) {
        popUpConfig = config
    }

    /**
     * A missing config or missing notificationPopup section counts as disabled.
     */
    fun isNotificationPopUpEnabled() = popUpConfig?.notificationPopup?.enable == true
    fun toggleRatingPopUp() {
        // null becomes true, and both true and false become false. So the first call shows the
        // pop-up and later calls keep it false.
        showRatingPopUp.value = showRatingPopUp.value == null
    }

    fun isRatingPopUpEnabled() = popUpConfig?.ratingPopup?.enable == true
    fun isContentReportingEnabled() = popUpConfig?.contentReportingPopup?.enable == true
    /**
     * Only an explicit enable=false returns false. With no config, the limit defaults to 3, so a
     * count of 4 returns true and a count of 3 returns false.
     */
    fun hasExhaustedNotificationLimit(count: Int) = if (popUpConfig?.notificationPopup?.enable != false) count > (popUpConfig?.notificationPopup?.maxLimit ?: 3) else false
    /**
     * Returns whether the pop-up is enabled, the message limit and the max limit. With no config,
     * this is (false, 10, 3).
     */
    fun ratingPopUpData() = Triple(popUpConfig?.ratingPopup?.enable == true, popUpConfig?.ratingPopup?.messageLimit ?: 10, popUpConfig?.ratingPopup?.maxLimit ?: 3)

    var paymentStatusLoader = mutableStateOf(false)

    fun verifyRazorpayPaymentStatus() {
        // Without a saved transactionId nothing happens, and the loader is left untouched.
        transactionId?.let { txnId ->
            togglePaymentStatusLoader(true)
            viewModelScope.launch {
                // Wait before checking the transaction status
                delay(15000)
                // The 15000 ms delay runs inside the coroutine, so the loader stays visible for
                // that whole wait.
                mainRepository.paymentStatus(txnId).collect { response ->
                    if (response is NetworkResult.Success) {
                        // Only the exact status "purchased" triggers paywall(), which reloads the
                        // wallet balance. The status data is posted whatever its value.
                        if (response.response?.data?.transaction?.status == "purchased") {
                            paywall()
                        }

                        _trackPaymentStatus.value = Event(response.response?.data)
                    }

                    // Loading emissions keep the loader on. The first success or error turns it
                    // off.
                    togglePaymentStatusLoader(response is NetworkResult.Loading)
                }
            }
        }
    }

    /**
     * A shared setter: it turns the loader on at the start of verifyRazorpayPaymentStatus and off
     * when the status check finishes.
     */
    fun togglePaymentStatusLoader(show: Boolean) {
        paymentStatusLoader.value = show
    }

}
