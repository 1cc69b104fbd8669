/*
 * Places an element right after the passed-in reference with a 4 dp gap, and centers it vertically
 * on that reference by linking its top and bottom to the reference's edges.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ProductItemImgPercentConstraints(
    private val imgPercent: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(imgPercent.top)
            bottom.linkTo(imgPercent.bottom)
            start.linkTo(imgPercent.end, margin = 4.dp)
        }
    }
}
