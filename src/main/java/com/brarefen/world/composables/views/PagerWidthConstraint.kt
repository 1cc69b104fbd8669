/*
 * Stretches an element across the horizontal pager's full width and places it 4dp above the
 * subtitle's top edge, for use as a ConstrainScope lambda.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class PagerWidthConstraint(
    private val horizontalPager: ConstrainedLayoutReference,
    private val subTitle: ConstrainedLayoutReference
) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(horizontalPager.start)
        constrainAs.end.linkTo(horizontalPager.end)
        constrainAs.bottom.linkTo(subTitle.top, 4.dp)
        // fillToConstraints makes the width span exactly between the start and end links above
        // instead of wrapping the content.
        constrainAs.width = Dimension.fillToConstraints
    }

}
