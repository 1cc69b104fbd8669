/*
 * Places an element in the space to the right of the passed-in price reference, between price's
 * end and the parent's end, and centers it vertically on price through its top and bottom links.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ProductItemPriceAnchorsConstraints(
    private val price: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(price.top)
            start.linkTo(price.end)
            end.linkTo(parent.end)
            bottom.linkTo(price.bottom)
        }
    }
}
