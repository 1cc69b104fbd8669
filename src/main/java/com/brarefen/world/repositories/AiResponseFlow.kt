/*
 * Wraps one AI-response request in a cold flow: collecting it emits Loading(true), then the
 * service result for the given relationship and message id, and any upstream throwable ends the
 * flow as an Exception result.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

fun getAiResponseFlow(
    networkService: NetworkService,
    relationshipId: String,
    messageId: String
): Flow<NetworkResult<BaseResponse<MessagesResponse>>> = flow {
    emit(NetworkResult.Loading(true))
    val params = hashMapOf<String, String>(
        "relationship_id" to relationshipId,
        "message_id" to messageId
    )
    emit(networkService.getAiResponse(params))
}.catch {
    emit(NetworkResult.Exception(it))
}
