/*
 * Wraps the end-voice-call request in a cold flow that emits Loading(true), then the service's
 * paywall response, or an Exception result if anything upstream throws.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.Paywall
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

fun endVoiceCallFlow(
    networkService: NetworkService,
    relationshipId: String
) = flow<NetworkResult<BaseResponse<Paywall>>> {
    emit(NetworkResult.Loading(true))
    val params = hashMapOf<String, String>(
        "relationship_id" to relationshipId
    )
    emit(networkService.endVoiceCall(params))
}.catch {
    emit(NetworkResult.Exception(it))
}
