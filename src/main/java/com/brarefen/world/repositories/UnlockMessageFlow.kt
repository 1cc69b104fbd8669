/*
 * Builds the unlock request for one message: it emits Loading, then posts both ids to the service
 * and emits its result.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ChatRepository.unlockMessageFlow(
    relationshipId: String,
    messageId: String
): Flow<NetworkResult<BaseResponse<EmptyData>>> = flow {
    emit(NetworkResult.Loading(true))
    // Both ids are sent as given, so an empty string reaches the service as an empty value.
    val map =
        hashMapOf<String, Any?>(
            "relationship_id" to relationshipId,
            "message_id" to messageId
        )
    emit(networkService.unlock(map))

}
