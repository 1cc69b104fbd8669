/*
 * Emits the given throwable as NetworkResult.Exception into an empty-data result flow, so the
 * collector receives the failure as a value.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<EmptyData>>>.emitDeleteRelationError(e: Throwable) {
    emit(NetworkResult.Exception(e))
}
