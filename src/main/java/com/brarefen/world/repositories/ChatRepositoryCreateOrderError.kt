/*
 * Wraps the given throwable in NetworkResult.Exception and emits it to a collector of
 * payment-response results, without rethrowing it.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<PaymentResponse>>>.emitCreateOrderError(e: Throwable) {
    emit(NetworkResult.Exception(e))
}
