/*
 * Error handler for message-unlock flows: a thrown error is emitted as a NetworkResult.Exception,
 * so collectors get it as an ordinary value.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

@Suppress("Unused")
internal suspend fun FlowCollector<NetworkResult<BaseResponse<EmptyData>>>.unlockMessageError(e: Throwable) {
    emit(NetworkResult.Exception(e))
}
