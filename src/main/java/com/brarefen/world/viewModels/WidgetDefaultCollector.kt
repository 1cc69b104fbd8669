/*
 * Collects the default page's stories flow into WidgetViewModel by appending the widgets from each
 * Success. A null data or widget list appends nothing.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.StoriesResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal class WidgetDefaultCollector(val model: WidgetViewModel
) : FlowCollector<NetworkResult<BaseResponse<StoriesResponse>>> {

    override suspend fun emit(value: NetworkResult<BaseResponse<StoriesResponse>>) {
        if (value is NetworkResult.Success) {
            model.widgets.addAll(value.response.data?.widgets?: emptyList())
        }
        // Every result, including Loading and failures, replaces the page response after the
        // append.
        model._pageResponse.value = value
    }
}
