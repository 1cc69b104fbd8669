/*
 * Places an element 4 dp below the parent's top, with its end 4 dp before the start of the
 * passed-in reference, so it sits just left of it.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ProductItemBestOfferLabelConstraints(
    private val labelBestOffer: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top, margin = 4.dp)
            end.linkTo(labelBestOffer.start, margin = 4.dp)
        }
    }
}
