/*
 * Places an element 8 dp below the bottom of the passed-in reference. It sets only a vertical
 * constraint and leaves the horizontal position unconstrained.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ProductItemCoinBundleConstraints(
    private val coinBundleImg: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(coinBundleImg.bottom, margin = 8.dp)
        }
    }
}
