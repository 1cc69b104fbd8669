/*
 * Forwards every delete-relation result, whatever its kind, to the view model unchanged by
 * wrapping it in an Event on _deleteRelationResponse.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.Event

import kotlinx.coroutines.flow.FlowCollector

internal class DeleteRelationCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<NetworkResult<BaseResponse<EmptyData>>> {
    override suspend fun emit(value: NetworkResult<BaseResponse<EmptyData>>) {
        viewModel._deleteRelationResponse.value = Event(value)
    }
}
