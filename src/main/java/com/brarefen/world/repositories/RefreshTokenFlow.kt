/*
 * Emits Loading first, then the service's refresh-token response, so collectors see progress
 * before the result arrives.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.OtpData
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ChatRepository.refreshTokenFlow(
    refreshToken: String,
    collector: FlowCollector<NetworkResult<BaseResponse<OtpData>>>
) {
    collector.emit(NetworkResult.Loading(true))
    // The token is sent as the only entry, under the refresh_token key.
    val body = hashMapOf<String, String?>("refresh_token" to refreshToken)
    collector.emit(networkService.refreshToken(body))
}
