/*
 * Error handler for transaction flows: a throwable from upstream is emitted as a
 * NetworkResult.Exception so the flow completes normally.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

@Suppress("Unused")
internal suspend fun FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>>.transactError(e: Throwable) {
    emit(NetworkResult.Exception(e))
}
