/*
 * Passes every invocation straight through to the wrapped onClick callback.
 */
package com.brarefen.world.utils

class RippleClickAction(private val onClick: () -> kotlin.Unit) : () -> kotlin.Unit {
    override fun invoke() {
        onClick()
    }
}
