/*
 * Handles each state of one send-message request for ChatViewModel. On success, it confirms the
 * optimistic temporary message, applies paywall, event and policy updates, and then completes the
 * request or asks for the AI reply. On failure or exception, it rolls back the temporary message
 * and completes the request.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.Message
import com.brarefen.world.models.MessageState
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event
import kotlinx.coroutines.flow.FlowCollector

class SendMessageCollector(
    private val viewModel: ChatViewModel,
    private val tempMsgId: String,
    private val relationshipId: String,
    private val fetchGuidedMessage: Boolean,
    private val requestId: String,
    private val replyIdentifier: String
) : FlowCollector<NetworkResult<BaseResponse<MessagesResponse>>> {

    override suspend fun emit(result: NetworkResult<BaseResponse<MessagesResponse>>) {

        when (result) {
            is NetworkResult.Loading -> {
                // The in-progress flag mirrors isLoading. The Loading state is also forwarded to
                // the guided-messages observers.
                viewModel.messageRequestInProgress = result.isLoading
                viewModel._guidedMessagesResponse.value = Event(result)
            }

            is NetworkResult.Success -> {
                val messageList = viewModel.messageList
                // Finds the temporary message by tempMsgId. If it is gone (index -1), no state
                // change or replacement happens below.
                val index = messageList.indexOfFirst(SendMessageEmitMatcher(tempMsgId))
                if (index >= 0) messageList[index].state = MessageState.TempMessage
                val messages = result.response.data?.messages
                // These updates run on every Success, whether or not the server returned messages.
                viewModel.togglePaywall(result.response.data?.paywall)
                viewModel.isMessageSentSuccessfully.value = true
                result.response?.data?.parseEvents()?.also { events ->
                    viewModel._triggerServerEvents.value = Event(events)
                }

                // With no returned message, no AI reply is requested. The chat box is shown only
                // if chatEnabled is true (missing counts as false), and the request is completed
                // right away.
                if (!messages.isNullOrEmpty()) {
                    viewModel.toggleTimers()
                    val msg = messages[0]
                    msg.state = MessageState.ValidMessage
                    msg.relationshipId = relationshipId
                    viewModel.checkForPolicyVoilation(msg)

                    // Replace the temporary message with the one confirmed by the server
                    if (index >= 0) messageList[index] = msg

                    // When the server already included the AI reply, it is handled here and the
                    // image-request flag is cleared. Otherwise the reply is requested separately
                    // using the confirmed message's id.
                    if (result.response.data?.responseFetched == true) {
                        viewModel.onAiResponseSuccess(
                            tempMsgId, relationshipId,
                            result.response.data, fetchGuidedMessage, requestId
                        )
                        viewModel.toggleForImageRequest(replyIdentifier, false)

                    } else {
                        val msgId = msg.id
                        // Image requests skip the AI response delay
                        val minimumTime =
                            if (replyIdentifier == "image_request") 0L else viewModel.aiResponseDelay
                        viewModel.getAiResponse(
                            relationshipId, msgId, tempMsgId, fetchGuidedMessage,
                            requestId, delayInMillis = minimumTime, requestIdentifier = replyIdentifier
                        )
                    }
                } else {
                    viewModel.toggleChatBoxVisibility(
                        result.response.data?.chatEnabled ?: false
                    )
                    viewModel.onRequestComplete(requestId)
                }
            }

            is NetworkResult.Failure -> {
                // Only the 11002 and 9001 codes get special handling. All failures then fall
                // through to onRequestComplete and clear the image-request flag.
                when (result.errorCode) {
                    11002 -> {
                        viewModel.checkForInsufficientBalanceResponse(
                            result.errorCode, result.errorObject, "send_message"
                        )
                    }

                    // Removes the temporary message and puts a warning at the top of the list
                    // (index 0). The warning shows the server's message text and uses the current
                    // time in milliseconds as its id. Only this branch resets
                    // messageRequestInProgress directly.
                    9001 -> {
                        AnalyticsHelper.trackWarningMessage(viewModel.character, viewModel.story.value)

                        val messageList = viewModel.messageList
                        messageList.removeAll { it.id == tempMsgId }
                        messageList.add(
                            0, Message(
                                id = System.currentTimeMillis().toString(),
                                text = result.message,
                                type = "warning"
                            )
                        )

                        viewModel.messageRequestInProgress = false
                    }

                    else -> {
                        // Rolls back the temporary message and passes the failure to the
                        // guided-messages observers.
                        viewModel.onSendMessageFailure(tempMsgId)
                        viewModel._guidedMessagesResponse.value = Event(result)
                    }
                }
                viewModel.onRequestComplete(requestId)
                viewModel.toggleForImageRequest(replyIdentifier, false)
            }

            is NetworkResult.Exception -> {
                viewModel.onSendMessageFailure(tempMsgId)
                viewModel._guidedMessagesResponse.value = Event(result)
                viewModel.onRequestComplete(requestId)
                viewModel.toggleForImageRequest(replyIdentifier, false)

            }

            else -> {}

        }
    }
}
