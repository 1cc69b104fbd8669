/*
 * Collects the order-status transaction flow the same way as the reward grant: a success passes
 * its response data to the view model's payment-success handling, then each result is wrapped in
 * an event and published.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event
import kotlinx.coroutines.flow.FlowCollector

class RazorPayOrderStatusCollector(private val viewModel: ChatViewModel) : FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>> {
    override suspend fun emit(result: NetworkResult<BaseResponse<TransactionResponse>>) {
        if (result is NetworkResult.Success) {
            viewModel.onPaymentSuccess(result.response.data)
        }
        viewModel._transactionResponse.value = Event(result)
    }
}
