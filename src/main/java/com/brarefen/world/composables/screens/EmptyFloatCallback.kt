/*
 * A (Float) -> Unit callback that ignores every progress value passed to it.
 */
package com.brarefen.world.composables.screens

internal object EmptyFloatCallback : (Float) -> Unit {
    override fun invoke(progress: Float) = Unit
}
