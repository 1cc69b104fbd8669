/*
 * Appends the messages from a successful media result to mediaMessages, so repeated calls
 * accumulate rather than replace. It then publishes every result, whatever its kind.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event

import kotlinx.coroutines.flow.FlowCollector

internal class GetMediaCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<NetworkResult<BaseResponse<MessagesResponse>>> {
    override suspend fun emit(value: NetworkResult<BaseResponse<MessagesResponse>>) {
        if (value is NetworkResult.Success) {
            viewModel.mediaMessages.addAll(value.response.data?.messages ?: emptyList())
        }

        viewModel._mediaMessagesResponse.value = Event(value)
    }
}
