package com.brarefen.world.repositories

import com.razorpay.PaymentData
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.models.PaywallResponse
import com.brarefen.world.models.ReactionRequest
import com.brarefen.world.models.RewardsResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * Wraps each NetworkService call in a cold Flow, so nothing is sent until a collector starts, and
 * every new collection sends the request again. Each flow emits Loading(true) first and then the
 * service's NetworkResult as it is. Any exception thrown upstream is turned into one
 * NetworkResult.Exception emission, which ends the flow. No Loading(false) is emitted, so a
 * collector should treat the next value as the end of loading.
 */
class MainRepository @Inject constructor(
    private val networkService: NetworkService
) {

    suspend fun flagContent(reactionRequest: ReactionRequest): Flow<NetworkResult<BaseResponse<EmptyData>>> = flow {
        emit(NetworkResult.Loading(true))
        emit(networkService.flagContent(reactionRequest))
    }.catch {
        // The catch operator only intercepts failures from the flow body above it, so a collector
        // that throws here is not wrapped.
        emit(NetworkResult.Exception(it))
    }



    /**
     * Sends one purchase as flat string parameters to networkService.transact; compare the
     * overload below.
     */
    suspend fun transact(
        purchaseToken: String,
        sku: String,
        hashedId: String,
    ): Flow<NetworkResult<BaseResponse<TransactionResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        val params = hashMapOf(
            "purchase_token" to purchaseToken,
            "sku" to sku,
            "hashed_id" to hashedId
        )
        emit(networkService.transact(params))
    }.catch {
        emit(NetworkResult.Exception(it))
    }

    /**
     * Nests the whole purchase map under a single "token_sku_map" key next to "hashed_id" and uses
     * transactV2. For example, {"tokA": "sku1"} becomes {"token_sku_map": {"tokA": "sku1"},
     * "hashed_id": ...}.
     */
    suspend fun transact(
        purchase: Map<String,String>,
        hashedId: String,
    ): Flow<NetworkResult<BaseResponse<TransactionResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        val params = hashMapOf(
            "token_sku_map" to purchase,
            "hashed_id" to hashedId
        )
        emit(networkService.transactV2(params))
    }.catch {
        emit(NetworkResult.Exception(it))
    }


    /**
     * The pg argument goes out under the key "payment_gateway".
     */
    suspend fun createOrder(
        sku: String,
        pg: String,
        hashedId: String,
    ): Flow<NetworkResult<BaseResponse<PaymentResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        val params = hashMapOf(
            "sku" to sku,
            "payment_gateway" to pg,
            "hashed_id" to hashedId
        )
        emit(networkService.createOrder(params))
    }.catch {
        emit(NetworkResult.Exception(it))
    }

    /**
     * The order id, payment id and signature are copied from Razorpay's PaymentData so the server
     * can check the payment.
     */
    suspend fun razorpayOrderStatus(
        paymentData: PaymentData
    ): Flow<NetworkResult<BaseResponse<TransactionResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        val params = hashMapOf(
            "razorpay_order_id" to paymentData.orderId,
            "razorpay_payment_id" to paymentData.paymentId,
            "razorpay_signature" to paymentData.signature,
        )
        emit(networkService.razorPayOrderStatus(params))
    }.catch {
        emit(NetworkResult.Exception(it))
    }


    suspend fun paywall(): Flow<NetworkResult<BaseResponse<PaywallResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        emit(networkService.paywall())
    }.catch {
        emit(NetworkResult.Exception(it))
    }

    /**
     * The event name is the only parameter sent.
     */
    suspend fun sendRewardEvent(eventName: String): Flow<NetworkResult<BaseResponse<RewardsResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        val params = hashMapOf("event_name" to eventName,)
        emit(networkService.sendEvent(params))
    }.catch {
        emit(NetworkResult.Exception(it))
    }

    suspend fun dailyCheckIn(): Flow<NetworkResult<BaseResponse<RewardsResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        emit(networkService.dailyCheckIn())
    }.catch {
        emit(NetworkResult.Exception(it))
    }


    /**
     * Looks up a transaction's status by the transaction_id supplied by the caller.
     */
    suspend fun paymentStatus(transactionId: String): Flow<NetworkResult<BaseResponse<TransactionResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        val params = hashMapOf("transaction_id" to transactionId,)
        emit(networkService.paymentStatus(params))
    }.catch {
        emit(NetworkResult.Exception(it))
    }

}
