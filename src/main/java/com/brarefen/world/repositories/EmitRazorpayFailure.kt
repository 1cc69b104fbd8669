/*
 * Turns a Throwable into a NetworkResult.Exception emitted on the Razorpay transaction result
 * flow.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>>.emitRazorpayFailure(e: Throwable) {
    emit(NetworkResult.Exception(e))
}
