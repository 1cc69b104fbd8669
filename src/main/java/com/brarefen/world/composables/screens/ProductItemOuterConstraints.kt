/*
 * Stretches an element to its parent's full height through top and bottom links plus
 * fillToConstraints, the same rules as ProductItemInnerConstraints.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object ProductItemOuterConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            height = Dimension.fillToConstraints
        }
    }
}
