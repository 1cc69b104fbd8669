/*
 * Emits a loading state, then passes the whole token map under "token_sku_map" with the hashed id
 * to networkService.transactV2. It then emits that result to the same collector.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult

import kotlinx.coroutines.flow.FlowCollector

suspend fun ChatRepository.transactV2Collect(
    collector: FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>>,
    productTokenPair: Map<String, String>,
    hashedId: String
) {
    collector.emit(NetworkResult.Loading(true))
    val res = networkService.transactV2(
        hashMapOf(
            "token_sku_map" to productTokenPair,
            "hashed_id" to hashedId
        )
    )
    collector.emit(res)
}
