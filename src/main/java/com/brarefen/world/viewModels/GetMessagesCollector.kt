package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.MessageState
import com.brarefen.world.models.Message
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles one page of messages. New stories are animated in, while other loads are mapped to the
 * current scene and added directly.
 */
class GetMessagesCollector(
    private val viewModel: ChatViewModel,
    private val relationshipId: String,
    private val newStory: Boolean,
    private val refreshList: Boolean
) : FlowCollector<NetworkResult<BaseResponse<MessagesResponse>>> {

    override suspend fun emit(result: NetworkResult<BaseResponse<MessagesResponse>>) {
        if (result is NetworkResult.Success) {
            viewModel.pageInfo = result.response.data?.pageInfo
            viewModel.messageRequestInProgress = false
            viewModel.currentScene.value = result.response.data?.scene
            viewModel.setCtaVisibility(result.response.data?.scene)
            if (result.response.data?.messages.isNullOrEmpty()) {
                //No messages returned: request them again without publishing this response
                viewModel.getMessages(relationshipId, newStory)
                // Returning here also skips the paywall, chat box and guided message updates
                // below.
                return
            } else {
                viewModel.togglePaywall(result.response.data?.paywall, false, "", false)
                // Chat stays enabled when the response omits chatEnabled.
                viewModel.toggleChatBoxVisibility(result.response.data?.chatEnabled ?: true)
                viewModel.setGuidedMessages(
                    result.response.data?.guidedMessages ?: emptyList()
                )
                if (newStory) {
                    val msgs: List<Message> =
                        result.response.data?.messages ?: emptyList()
                    // New story messages are added with a delay starting at index 0. Guided chat
                    // is toggled only once they are all added.
                    viewModel.addMessagesWithDelay(
                        msgs,
                        0,
                        onComplete = GetMessagesNewStoryAction(viewModel)
                    )
                } else {
                    val messages =
                        viewModel.mapToCurrentSceneAndReturnCurrentSceneMessages(
                            result.response.data?.messages ?: emptyList()
                        )
                    //The messages of the current scene are added in reversed order
                    val msgList = messages?.reversed() ?: emptyList()
                    //Media in fetched messages should not start playing on its own
                    msgList?.forEach {
                        it.media?.autoPlay = false
                    }
                    /*If a response was fetched, the first message in the list
                    is moved to a valid state.
                   */
                    if (result.response.data?.responseFetched == true) {
                        // After reversing, index 0 is the last mapped message. For example, [a, b,
                        // c] becomes [c, b, a], so c becomes valid. getOrNull covers a scene
                        // mapping that returns nothing.
                        msgList?.getOrNull(0)?.state = MessageState.ValidMessage
                    }
                    //Refreshing clears the list before the messages are added again
                    if (refreshList) {
                        viewModel.messageList?.apply {
                            clear()
                            addAll(msgList)
                        }
                    }
                    //Otherwise the fetched messages are simply added to the list without clearing it.
                    else
                        viewModel.messageList.addAll(msgList)
                    // Runs after the list is updated, on both the refresh and the append path.
                    viewModel.toggleGuidedChat()
                }
            }
        } else if (result is NetworkResult.Failure || result is NetworkResult.Exception) {
            viewModel.messageRequestInProgress = false
        }
        // Every result except the empty-message retry is published, including Loading. This
        // happens after the view model state is updated.
        viewModel._messagesResponse.value = Event(result)
    }
}
