/*
 * Places an element 2 dp below the passed-in noOfCoins reference and centers it horizontally
 * between the parent's start and an end that depends on the product: percentOffTxt's start when
 * hasTag() is true, otherwise the parent's end.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.brarefen.world.models.Product

private class ProductItemPercentOffConstraints(
    private val noOfCoins: ConstrainedLayoutReference,
    private val product: Product,
    private val percentOffTxt: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(noOfCoins.bottom, margin = 2.dp)
            start.linkTo(parent.start)
            end.linkTo(if (product.hasTag()) percentOffTxt.start else parent.end)
        }
    }
}
