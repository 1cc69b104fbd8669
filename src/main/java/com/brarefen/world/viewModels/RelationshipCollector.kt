/*
 * Applies a fetched relationship to the chat view model. With checkForPendingTransaction set, the
 * pending-transaction state becomes 1 while loading and 2 on any other result. A success sets the
 * per-minute coin charge, paywall and chat box. After a payment only the timers are hidden;
 * otherwise character, story, scene and timer visibility are refreshed. Each result is published
 * as an event unless the request followed a payment.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.RelationshipResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event
import kotlinx.coroutines.flow.FlowCollector

class RelationshipCollector(
    private val checkForPendingTransaction: Boolean,
    private val viewModel: ChatViewModel,
    private val onPaymentSuccess: Boolean
) : FlowCollector<NetworkResult<BaseResponse<RelationshipResponse>>> {

    override suspend fun emit(result: NetworkResult<BaseResponse<RelationshipResponse>>) {
        if (result is NetworkResult.Success) {
            if (checkForPendingTransaction)
                viewModel.setPendingTransactionState(2)

            // A missing rate counts as zero coins per minute.
            viewModel.coinsPerMinuteCharge = result.response.data?.relationship?.minRate ?: 0

            viewModel.togglePaywall(result.response.data?.paywall, false, "chat_load")

            /*After a successful payment only the timers are hidden.*/
            if (onPaymentSuccess) {
                viewModel.hideTimers()
            } else {
                viewModel.setCharacter(result.response.data?.relationship?.character)
                viewModel.story.value = result.response.data?.relationship?.story

                // Set only while no content exists, so later loads leave it unchanged.
                if (viewModel.trackChatListScreen.value.peekContent() == null) {
                    viewModel.trackChatListScreen.value = Event(true)
                }
                viewModel.currentScene.value = result.response.data?.scene
                // Null pass details leave the timers alone; only an invalid pass hides them.
                if (viewModel.passDetails?.isValid == false) {
                    viewModel.toggleTimers(false)
                }

            }
            viewModel.toggleChatBoxVisibility(
                result.response.data?.relationship?.chatEnabled ?: true
            )
        } else if (result is NetworkResult.Loading && checkForPendingTransaction) {
            if (result.isLoading)
                viewModel.setPendingTransactionState(1)
        } else {
            if (checkForPendingTransaction)
                viewModel.setPendingTransactionState(2)

        }

        if (!onPaymentSuccess)
            viewModel._relationshipResponse.value = Event(result)
    }
}
