/*
 * Centers an element vertically on the passed-in reference by linking its top and bottom to that
 * reference's edges. Horizontal placement is not set here.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ProductItemNoOfCoinsConstraints(
    private val noOfCoins: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(noOfCoins.top)
            bottom.linkTo(noOfCoins.bottom)
        }
    }
}
