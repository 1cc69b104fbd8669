/*
 * Calls onLoadMore once for each true value collected from a Boolean flow, and ignores false
 * values.
 */
package com.brarefen.world.utils

import kotlinx.coroutines.flow.FlowCollector

class LoadMoreFirstCollector(private val onLoadMore: () -> kotlin.Unit) : FlowCollector<kotlin.Boolean> {
    override suspend fun emit(value: kotlin.Boolean) {
        if (value) {
            onLoadMore()
        }
    }
}
