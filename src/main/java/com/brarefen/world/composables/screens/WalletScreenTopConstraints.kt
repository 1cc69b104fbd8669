/*
 * Links only an element's top to the parent's top and leaves its horizontal position
 * unconstrained.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope

private object WalletScreenTopConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
        }
    }
}
