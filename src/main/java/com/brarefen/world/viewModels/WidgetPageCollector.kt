/*
 * Collects a named page's stories flow into WidgetViewModel by appending the widgets from each
 * Success. A null data or widget list appends nothing.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.StoriesResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal class WidgetPageCollector(val model: WidgetViewModel
) : FlowCollector<NetworkResult<BaseResponse<StoriesResponse>>> {

    override suspend fun emit(value: NetworkResult<BaseResponse<StoriesResponse>>) {
        if (value is NetworkResult.Success) {
            model.widgets.addAll(value.response.data?.widgets?: emptyList())
        }
        // Every result of any kind replaces the page response once any widgets have been appended.
        model._pageResponse.value = value
    }
}
