/*
 * Handles one poll for an AI reply. Every success first updates the paywall. If the server reports
 * the reply is not ready yet, it asks again with the retry count raised by one and the view
 * model's retryDelay. Otherwise it delivers the reply, clears the image-request flag and updates
 * the online status. Failures and exceptions report the message as failed and also clear the flag.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.network.NetworkResult

import kotlinx.coroutines.flow.FlowCollector

internal class GetAiResponseV2Collector(
    private val viewModel: ChatViewModel,
    private val relationshipId: String,
    private val messageId: String,
    private val tempMessageId: String,
    private val fetchGuidedMessage: Boolean,
    private val requestId: String,
    private val retryCount: Int,
    private val requestIdentifier: String
) : FlowCollector<NetworkResult<BaseResponse<MessagesResponse>>> {
    override suspend fun emit(value: NetworkResult<BaseResponse<MessagesResponse>>) {
        if (value is NetworkResult.Success) {
            viewModel.togglePaywall(value.response.data?.paywall)

            // Only an explicit false means not ready. A null data or null flag counts as ready and
            // is treated as a reply.
            if (value.response.data?.responseFetched == false) {
                viewModel.getAiResponse(
                    relationshipId,
                    messageId,
                    tempMessageId,
                    fetchGuidedMessage,
                    requestId,
                    retryCount + 1,
                    viewModel.retryDelay
                )
            } else {
                viewModel.onAiResponseSuccess(
                    tempMessageId,
                    relationshipId,
                    value.response.data,
                    fetchGuidedMessage,
                    requestId
                )

                // The flag is not cleared on the retry path, so it stays set while polling
                // continues.
                viewModel.toggleForImageRequest(requestIdentifier, false)

                viewModel.updateLastOnlineStatus()
            }
        } else if (value is NetworkResult.Failure || value is NetworkResult.Exception) {
            viewModel.onAiMessageFailure(
                messageId,
                tempMessageId,
                requestId
            )
            viewModel.toggleForImageRequest(requestIdentifier, false)
        }
    }
}
