/*
 * Emits a loading state, then sends the relationship id and two flags through the repository's
 * network service and emits the returned result, so collectors see Loading first.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<BalanceResponse>>>.emitBuyPass(
    relationshipId: String,
    secondBilling: Boolean?,
    isVoice: Boolean?,
    repository: ChatRepository
) {
    emit(NetworkResult.Loading(true))
    // Null flags are sent as false, so all three keys are always present.
    val requestBody = hashMapOf<String, Any?>(
        "relationship_id" to relationshipId,
        "second_billing" to (secondBilling ?: false),
        "is_voice" to (isVoice ?: false)
    )
    emit(repository.networkService.buyPass(requestBody))
}
