/*
 * Holds payment screen state and passes purchase steps from the UI to a PaymentRepository. A
 * screen posts a product through initPayment, and the loaded paywall supplies the gateway and
 * product list. initPaymentGateway then signals which client to start. createOrder and
 * razorPayOrderStatus collect repository flows and publish each emitted result. Results reach
 * observers as Event-wrapped LiveData or a StateFlow, while paywall, product visibility and
 * pending-transaction state live in Compose MutableState. The paywall should be set before
 * createOrder or initPaymentGateway, because both read it when they are called.
 */
package com.brarefen.world.viewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.razorpay.PaymentData
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.Character
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.Product
import com.brarefen.world.models.Story
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.PaymentRepository
import com.brarefen.world.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PaymentViewModel @Inject constructor(
    private val paymentRepository: PaymentRepository
) : ViewModel(){

    private val _initPayment = MutableLiveData<Event<Product>>()
    val initPayment: LiveData<Event<Product>> = _initPayment

    /**
     * Starts as Loading(false), so collectors have a value before any order is created; each
     * repository emission replaces it.
     */
    internal val _createOrderResponse = MutableStateFlow(Event<NetworkResult<BaseResponse<PaymentResponse>>>(NetworkResult.Loading(false)))
    val createOrderResponse = _createOrderResponse.asStateFlow()

    var paywall: MutableState<Paywall?> = mutableStateOf<Paywall?>(null)

    private val _initRazorPay = MutableLiveData<Event<Boolean>>()
    val initRazorPay: LiveData<Event<Boolean>> = _initRazorPay

    private val _initBillingClient = MutableLiveData<Event<List<Product>>>()
    val initBillingClient: LiveData<Event<List<Product>>> = _initBillingClient

    private val _trackPaymentSuccess = MutableLiveData<Event<Triple<Character, Story, TransactionResponse>>>()
    val trackPaymentSuccess: LiveData<Event<Triple<Character, Story, TransactionResponse>>> = _trackPaymentSuccess

    internal val _transactionResponse = MutableLiveData<Event<NetworkResult<BaseResponse<TransactionResponse>>>>()
    val transactionResponse: LiveData<Event<NetworkResult<BaseResponse<TransactionResponse>>>> = _transactionResponse

    /**
     * Seeded with Event(false), so an observer that attaches first sees false until
     * fetchPendingTransactions posts true.
     */
    private val _fetchPendingTransactions = MutableLiveData(Event(false))
    val fetchPendingTransactions: LiveData<Event<Boolean>> = _fetchPendingTransactions

    var showPaywallProducts: MutableState<Boolean> = mutableStateOf(false)

    val pendingTransactionState: MutableState<Int> = mutableStateOf(0)

    fun fetchPendingTransactions() {
        _fetchPendingTransactions.value = Event(true)
    }

    fun setPendingTransactionState(state: Int) {
        pendingTransactionState.value = state
    }

    fun initPayment(product: Product) {
        _initPayment.value = Event(product)
    }

    /**
     * Returns null while no paywall is loaded.
     */
    fun getPG(): String? {
        return paywall.value?.pg
    }

    fun createOrder(sku: String, pg: String) {
        viewModelScope.launch {
            // The paywall is read once when the coroutine starts; if no paywall is loaded, an
            // empty id is sent.
            val paywallId = paywall.value?.obfuscatedId ?: ""
            // Each emission overwrites the previous one, so collectors of createOrderResponse only
            // see the latest result.
            paymentRepository.createOrder(sku, pg, paywallId).collect { response ->
                _createOrderResponse.value = Event(response)
            }
        }
    }

    fun initPaymentGateway(pg: String?) {
        // Only the exact lowercase string razorpay starts Razorpay. The billing-client event below
        // is posted in every case, with an empty list when no paywall is loaded.
        if (pg == "razorpay") {
            _initRazorPay.value = Event(true)
        }
        _initBillingClient.value = Event(paywall.value?.products ?: emptyList())
    }

    fun razorPayOrderStatus(paymentData: PaymentData) {
        viewModelScope.launch {
            // Each status result from the repository is posted as a new event on the transaction
            // LiveData.
            paymentRepository.razorpayOrderStatus(paymentData).collect { response ->
                val success = response is NetworkResult.Success
                _transactionResponse.value = Event(response)
            }
        }
    }



}
