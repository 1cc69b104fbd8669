/*
 * Anchors an element 12 dp above the parent's bottom and insets it 12 dp from each side.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

private object ProductItemBottomFillConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start, margin = 12.dp)
            end.linkTo(parent.end, margin = 12.dp)
            bottom.linkTo(parent.bottom, margin = 12.dp)
            // The width fills the span between the margins, so a 300 dp parent yields 276 dp.
            width = Dimension.fillToConstraints
        }
    }
}
