/*
 * Spans an element between the parent's start and end, and offsets its top from the passed-in
 * reference's top by a margin that depends on the product.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.brarefen.world.models.Product

private class ProductItemBgConstraints(
    private val bg: ConstrainedLayoutReference,
    private val product: Product,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            // Tagged products get a larger top margin.
            top.linkTo(bg.top, margin = if (product.hasTag()) 32.dp else 12.dp)
            // Start and end both link to the parent, so an element narrower than the parent is
            // centered.
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
