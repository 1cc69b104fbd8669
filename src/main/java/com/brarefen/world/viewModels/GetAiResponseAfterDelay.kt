/*
 * Waits delayInMillis, then asks the view model for the AI response, passing every argument
 * through unchanged.
 */
package com.brarefen.world.viewModels

import kotlinx.coroutines.delay

private suspend fun getAiResponseAfterDelay(
    delayInMillis: Long,
    viewModel: ChatViewModel,
    relationshipId: String,
    messageId: String,
    tempMessageId: String,
    fetchGuidedMessage: Boolean,
    requestId: String?,
    retryCount: Int,
    requestIdentifier: String
) {
    delay(delayInMillis)
    viewModel.getAiResponseV2(
        relationshipId = relationshipId,
        messageId = messageId,
        tempMessageId = tempMessageId,
        fetchGuidedMessage = fetchGuidedMessage,
        requestId = requestId ?: "",
        retryCount = retryCount,
        requestIdentifier = requestIdentifier
    )
}
