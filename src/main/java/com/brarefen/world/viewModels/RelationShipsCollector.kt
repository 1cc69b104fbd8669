/*
 * Keeps the view model's relationship list in step with the fetched flow: a success replaces the
 * whole list, and null data leaves it empty.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.RelationshipsResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

class RelationShipsCollector(private val viewModel: ChatViewModel) : FlowCollector<NetworkResult<BaseResponse<RelationshipsResponse>>> {
    override suspend fun emit(result: NetworkResult<BaseResponse<RelationshipsResponse>>) {
        if (result is NetworkResult.Success) {
            viewModel.relationShips.clear()
            viewModel.relationShips.addAll(result.response.data?.relationShips ?: emptyList())
        }

        // Every result is published as it is, without an event wrapper.
        viewModel._relationshipsResponse.value = result
    }
}
