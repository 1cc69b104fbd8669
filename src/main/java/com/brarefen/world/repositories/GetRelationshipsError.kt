/*
 * Wraps a caught throwable in NetworkResult.Exception and emits it on a flow of relationships-list
 * results, mirroring the single-relationship error path.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.RelationshipsResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<RelationshipsResponse>>>.emitRelationshipsError(
    e: Throwable
) {
    emit(
        NetworkResult.Exception(
            e
        )
    )
}
