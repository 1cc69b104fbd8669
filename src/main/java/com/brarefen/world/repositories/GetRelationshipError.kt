/*
 * Wraps a caught throwable in NetworkResult.Exception and emits it as one item on a flow of
 * single-relationship results.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.RelationshipResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<RelationshipResponse>>>.emitRelationshipError(
    e: Throwable
) {
    emit(
        NetworkResult.Exception(
            e
        )
    )
}
