/*
 * Takes a Boolean and ignores it; invoking it has no effect.
 */
package com.brarefen.world.activities

internal object BooleanNoOp : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
    }
}
