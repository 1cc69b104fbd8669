/*
 * Emits a loading state, then sends a one-key body holding the relationship id to the network
 * service's deleteRelationship call and emits the returned result, typed as EmptyData.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<EmptyData>>>.emitDeleteRelation(
    relationshipId: String,
    repository: ChatRepository
) {
    emit(NetworkResult.Loading(true))
    val requestBody = hashMapOf<String, String>(
        "relationship_id" to relationshipId
    )
    emit(repository.networkService.deleteRelationship(requestBody))
}
