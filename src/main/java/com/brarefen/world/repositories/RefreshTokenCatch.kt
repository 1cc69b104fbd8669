/*
 * Turns a refresh-token failure into one Exception result, emitted on the collector the refresh
 * flow uses.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.OtpData
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<OtpData>>>.refreshTokenFailure(e: Throwable) {
    emit(NetworkResult.Exception(e))
}
