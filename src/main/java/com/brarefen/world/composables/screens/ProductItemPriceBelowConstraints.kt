/*
 * Places an element 4 dp below the passed-in price reference and stretches it across the parent's
 * width, inset 8 dp on each side.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ProductItemPriceBelowConstraints(
    private val price: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(price.bottom, margin = 4.dp)
            start.linkTo(parent.start, margin = 8.dp)
            end.linkTo(parent.end, margin = 8.dp)
            // With fillToConstraints, a 200 dp parent gives a width of 184 dp.
            width = Dimension.fillToConstraints
        }
    }
}
