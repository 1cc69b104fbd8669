/*
 * Loads one page of a relationship's messages as a cold flow that emits Loading(true), then the
 * service response, or an Exception result on upstream errors.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

fun getMessagesFlow(
    networkService: NetworkService,
    relationshipId: String,
    mediaOnly: Boolean,
    cursor: String?
): Flow<NetworkResult<BaseResponse<MessagesResponse>>> = flow {
    emit(NetworkResult.Loading(true))
    val params = hashMapOf<String, Any?>(
        "relationship_id" to relationshipId,
        "direction" to "backward",
        "limit" to 30,
        "media_only" to mediaOnly
    )
    // A null, empty or blank cursor leaves the key out; any other value is sent beside the fixed
    // backward direction and limit of 30.
    if (!cursor.isNullOrBlank()) {
        params["cursor"] = cursor
    }
    emit(networkService.getMessages(params))
}.catch {
    emit(NetworkResult.Exception(it))
}
