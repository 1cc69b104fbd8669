/*
 * Forwards each invocation unchanged to the wrapped onClick callback.
 */
package com.brarefen.world.utils

class NoRippleClickAction(private val onClick: () -> kotlin.Unit) : () -> kotlin.Unit {
    override fun invoke() {
        onClick()
    }
}
