/*
 * Wraps each payment call to the backend in a cold Flow that first emits a loading state, then the
 * service's result, and turns any thrown exception into an Exception result. Each method builds a
 * string-keyed request map from its arguments and hands it to one NetworkService endpoint. Nothing
 * is sent until the flow is collected, and each new collection sends the request again.
 */
package com.brarefen.world.repositories

import com.razorpay.PaymentData
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class PaymentRepository @Inject constructor(private val networkService: NetworkService) {
    suspend fun transact(
        purchaseToken: String,
        sku: String,
        hashedId: String
    ): Flow<NetworkResult<BaseResponse<TransactionResponse>>> {
        // Because catch sits after the builder, a failure while building the map or calling the
        // service is emitted as an Exception after Loading, instead of being thrown to the
        // collector.
        return flow {
            emit(NetworkResult.Loading(true))
            val map = hashMapOf(
                "purchase_token" to purchaseToken,
                "sku" to sku,
                "hashed_id" to hashedId
            )
            val response = networkService.transact(map)
            emit(response)
        }.catch { emit(NetworkResult.Exception(it)) }
    }

    /**
     * Sends a whole token-to-sku map in one transactV2 request, nested under a single key, so the
     * request map mixes a map value with a string value.
     */
    suspend fun transact(
        purchase: Map<String, String>,
        hashedId: String
    ): Flow<NetworkResult<BaseResponse<TransactionResponse>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            val map = hashMapOf(
                "token_sku_map" to purchase,
                "hashed_id" to hashedId
            )
            val response = networkService.transactV2(map)
            emit(response)
        }.catch { emit(NetworkResult.Exception(it)) }
    }

    suspend fun createOrder(
        sku: String,
        pg: String,
        hashedId: String
    ): Flow<NetworkResult<BaseResponse<PaymentResponse>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            // The gateway name in pg is passed through unchanged. This method does not check it.
            val map = hashMapOf(
                "sku" to sku,
                "payment_gateway" to pg,
                "hashed_id" to hashedId
            )
            val response = networkService.createOrder(map)
            emit(response)
        }.catch { emit(NetworkResult.Exception(it)) }
    }

    suspend fun razorpayOrderStatus(
        paymentData: PaymentData,
    ): Flow<NetworkResult<BaseResponse<TransactionResponse>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            // Copies the order id, payment id and signature from the checkout result, so the
            // backend can check the payment status.
            val map = hashMapOf(
                "razorpay_order_id" to paymentData.orderId,
                "razorpay_payment_id" to paymentData.paymentId,
                "razorpay_signature" to paymentData.signature
            )
            val response = networkService.razorPayOrderStatus(map)
            emit(response)
        }.catch { emit(NetworkResult.Exception(it)) }
    }
}
