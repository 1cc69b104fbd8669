/*
 * A zero-argument callback that returns Unit and has no effect.
 */
package com.brarefen.world.activities

internal object NoOpAction3 : Function0<Unit> {
    override fun invoke() = Unit
}
