/*
 * Reads the Compose state's current Boolean value afresh on every invocation.
 */
package com.brarefen.world.utils

import androidx.compose.runtime.State

class LoadMoreFirstShouldLoad(private val shouldLoadMore: State<Boolean>) :
    () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return shouldLoadMore.value
    }
}
