/*
 * Pins a composable to the bottom-end corner of the horizontal pager, 12dp in from both edges; no
 * width or height is set, so its size follows its content.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class VerticalPagerCornerConstraints(
    private val horizontalPager: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(
            horizontalPager.end,
            margin = 12.dp
        )
        constrainAs.bottom.linkTo(
            horizontalPager.bottom,
            margin = 12.dp
        )
    }
}
