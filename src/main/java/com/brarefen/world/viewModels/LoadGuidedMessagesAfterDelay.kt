package com.brarefen.world.viewModels

import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event
import kotlinx.coroutines.delay

suspend fun loadGuidedMessagesAfterDelay(viewModel: ChatViewModel, relationshipId: String) {
    //Waits briefly, then fetches the guided messages or shows the ones already loaded
    delay(500L)
    if (viewModel.guidedMessages.isEmpty())
        viewModel.getGuidedMessages(relationshipId)
    else {
        // Already loaded guided messages are shown, and a Loading result is published instead of
        // fetching again.
        viewModel.toggleGuidedMessages(true)
        viewModel._guidedMessagesResponse.value = Event(NetworkResult.Loading())
    }
}
