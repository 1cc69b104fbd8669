/*
 * Emits a thrown error as NetworkResult.Exception on a collector of the same type the transaction
 * collectors use, so failures reach callers there.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult

import kotlinx.coroutines.flow.FlowCollector

suspend fun transactFailure(
    collector: FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>>,
    error: Throwable
) {
    collector.emit(NetworkResult.Exception(error))
}
