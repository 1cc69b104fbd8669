/*
 * Calls onLoadMore for every true value the flow emits; false values do nothing.
 */
package com.brarefen.world.utils

import kotlinx.coroutines.flow.FlowCollector

class LoadMoreSecondCollector(private val onLoadMore: () -> kotlin.Unit) : FlowCollector<kotlin.Boolean> {
    override suspend fun emit(value: kotlin.Boolean) {
        if (value) {
            onLoadMore()
        }
    }
}
