/*
 * On success it applies the paywall, chat-box visibility and the guided message list, and shows
 * guided messages only if that list is non-empty. The result is then published whatever its kind.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event

import kotlinx.coroutines.flow.FlowCollector

internal class GetGuidedMessagesCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<NetworkResult<BaseResponse<MessagesResponse>>> {
    override suspend fun emit(value: NetworkResult<BaseResponse<MessagesResponse>>) {
        if (value is NetworkResult.Success) {
            viewModel.togglePaywall(value.response.data?.paywall)
            // A missing chatEnabled leaves the chat box visible.
            viewModel.toggleChatBoxVisibility(value.response.data?.chatEnabled ?: true)
            viewModel.guidedMessages = value.response.data?.guidedMessages ?: emptyList()
            viewModel.toggleGuidedMessages(viewModel.guidedMessages.isNotEmpty())
        }

        viewModel._guidedMessagesResponse.value = Event(value)
    }
}
