/*
 * Emits a loading state, then the server's result of checking the order status for a completed
 * Razorpay payment.
 */
package com.brarefen.world.repositories

import com.razorpay.PaymentData
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

suspend fun ChatRepository.emitRazorpayOrderStatus(paymentData: PaymentData, emit: FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>>) {
    // The loading state goes out before the network call, so collectors can show progress while
    // the request is pending.
    emit.emit(NetworkResult.Loading(isLoading = true))

    val data = hashMapOf<String, String>()
    data["razorpay_order_id"] = paymentData.orderId

    data["razorpay_payment_id"] = paymentData.paymentId

    data["razorpay_signature"] = paymentData.signature

    // Whatever networkService returns is emitted unchanged as the second value.
    val result = networkService.razorPayOrderStatus(data)
    emit.emit(result)
}
