/*
 * A single shared callback object that does nothing when it is called.
 */
package com.brarefen.world.composables.screens

internal object ResendCodeNoOp : () -> Unit {
    override fun invoke() {}
}
