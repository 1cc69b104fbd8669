/*
 * Emits Loading(true), then the network service's reward-grant result for a transaction, on a flow
 * of transaction results.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>>.grantRewardFlow(
    transactionId: String?,
    userId: String?,
    sku: String?,
    repository: ChatRepository
) {
    emit(
        NetworkResult.Loading(
            true
        )
    )
    // Null arguments become empty strings, so all three keys are always sent; userId goes out
    // under the key hashed_id.
    emit(
        repository.networkService.grantReward(
            hashMapOf(
                "transaction_id" to (transactionId ?: ""),
                "hashed_id" to (userId ?: ""),
                "sku" to (sku ?: "")
            )
        )
    )
}
