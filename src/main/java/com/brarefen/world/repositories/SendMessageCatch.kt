/*
 * Reports a send-message failure as one Exception result on the message flow's collector, without
 * rethrowing it.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<MessagesResponse>>>.sendMessageFailure(e: Throwable) {
    emit(NetworkResult.Exception(e))
}
