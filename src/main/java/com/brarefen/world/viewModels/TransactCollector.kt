/*
 * Collects the result of a transaction request for ChatViewModel. On Success, the response data
 * goes to onPaymentSuccess first, and only then is the result published to _transactionResponse.
 * Every result, including Loading and failures, is published, each wrapped in an Event.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event
import kotlinx.coroutines.flow.FlowCollector

class TransactCollector(private val viewModel: ChatViewModel) :
    FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>> {

    override suspend fun emit(result: NetworkResult<BaseResponse<TransactionResponse>>) {
        if (result is NetworkResult.Success) {
            viewModel.onPaymentSuccess(result.response.data)
        }
        viewModel._transactionResponse.value = Event(result)
    }
}
