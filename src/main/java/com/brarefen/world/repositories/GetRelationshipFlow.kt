/*
 * Emits Loading(true) first and then the network service's relationship lookup result for one id,
 * both on the same flow of relationship results.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.RelationshipResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<RelationshipResponse>>>.getRelationshipFlow(
    relationshipId: String,
    repository: ChatRepository
) {
    emit(
        NetworkResult.Loading(
            true
        )
    )
    // The id is sent as the only map entry, relationship_id; if the call throws, the exception
    // propagates and only Loading will have been emitted.
    emit(
        repository.networkService.getRelationship(
            hashMapOf("relationship_id" to relationshipId)
        )
    )
}
