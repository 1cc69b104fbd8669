/*
 * Emits a loading state, then passes the purchase token, product id and hashed id to
 * networkService.transact and emits its result to the same collector.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult

import kotlinx.coroutines.flow.FlowCollector

suspend fun ChatRepository.transactCollect(
    collector: FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>>,
    purchaseToken: String,
    productId: String,
    hashedId: String
) {
    collector.emit(NetworkResult.Loading(true))
    // productId goes into the map under the key "sku".
    val res = networkService.transact(
        hashMapOf(
            "purchase_token" to purchaseToken,
            "sku" to productId,
            "hashed_id" to hashedId
        )
    )
    collector.emit(res)
}
