/*
 * Wraps a start-chat failure in one Exception result and emits it on the relationship response
 * collector.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.RelationshipResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<RelationshipResponse>>>.startChatFailure(e: Throwable) {
    emit(NetworkResult.Exception(e))
}
