/*
 * Reports the outcome of unlocking one message's media. Every result is published paired with
 * messageId, so observers can tell which message it belongs to.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event
import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

class UnlockMessageCollector(
    private val viewModel: ChatViewModel,
    private val messageId: String
) : FlowCollector<NetworkResult<BaseResponse<EmptyData>>> {

    override suspend fun emit(result: NetworkResult<BaseResponse<EmptyData>>) {
        viewModel._unlockMediaResponse.value = Event(Pair(messageId, result))

        // Only a Failure goes to the balance check. Its errorCode and errorObject are passed along
        // with the source label "image_unlock".
        if (result is NetworkResult.Failure) {
            viewModel.checkForInsufficientBalanceResponse(
                result.errorCode,
                result.errorObject,
                "image_unlock"
            )
        }
    }
}
