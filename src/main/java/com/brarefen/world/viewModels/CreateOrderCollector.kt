/*
 * Forwards every create-order result, whatever its kind, to the view model unchanged by wrapping
 * it in an Event on _createOrderResponse.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event

import kotlinx.coroutines.flow.FlowCollector

internal class CreateOrderCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<NetworkResult<BaseResponse<PaymentResponse>>> {
    override suspend fun emit(value: NetworkResult<BaseResponse<PaymentResponse>>) {
        viewModel._createOrderResponse.value = Event(value)
    }
}
