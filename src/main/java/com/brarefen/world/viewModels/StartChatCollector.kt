/*
 * Publishes each start-chat result to _startChatResponse, wrapped in an Event. Only after that,
 * and only on Success, does it call updateLastOnlineStatus, so observers receive the result before
 * the online status is refreshed.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.RelationshipResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event
import kotlinx.coroutines.flow.FlowCollector

class StartChatCollector(private val viewModel: ChatViewModel) :
    FlowCollector<NetworkResult<BaseResponse<RelationshipResponse>>> {

    override suspend fun emit(result: NetworkResult<BaseResponse<RelationshipResponse>>) {
        viewModel._startChatResponse.value = Event(result)
        if (result is NetworkResult.Success) viewModel.updateLastOnlineStatus()
    }
}
