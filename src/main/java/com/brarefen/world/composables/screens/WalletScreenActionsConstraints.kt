/*
 * Pins an element to the parent's top-end corner, 14 dp down from the top and 16 dp in from the
 * end.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object WalletScreenActionsConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top, margin = 14.dp)
            end.linkTo(parent.end, margin = 16.dp)
        }
    }
}
