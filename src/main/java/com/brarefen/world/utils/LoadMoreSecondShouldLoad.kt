/*
 * Returns the current value of the wrapped Compose Boolean state each time it is invoked.
 */
package com.brarefen.world.utils

import androidx.compose.runtime.State

class LoadMoreSecondShouldLoad(private val shouldLoadMore: State<Boolean>) :
    () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return shouldLoadMore.value
    }
}
