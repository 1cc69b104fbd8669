/*
 * Emits a loading state, then builds an order request from the sku, gateway and hashed id, calls
 * the repository's network service and emits its result.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<PaymentResponse>>>.emitCreateOrder(
    sku: String,
    pg: String,
    hashedId: String,
    repository: ChatRepository
) {
    emit(NetworkResult.Loading(true))
    // The pg argument is sent under the key payment_gateway.
    val requestBody = hashMapOf<String, String>(
        "sku" to sku,
        "payment_gateway" to pg,
        "hashed_id" to hashedId
    )
    emit(repository.networkService.createOrder(requestBody))
}
