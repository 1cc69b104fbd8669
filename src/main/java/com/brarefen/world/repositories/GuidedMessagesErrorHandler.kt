/*
 * Lets a flow builder of messages results report a throwable by emitting it as an Exception result
 * instead of rethrowing it.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<MessagesResponse>>>.handleGuidedMessagesError(
    throwable: Throwable
) {
    emit(NetworkResult.Exception(throwable))
}
