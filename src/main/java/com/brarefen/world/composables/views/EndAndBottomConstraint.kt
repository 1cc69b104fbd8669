/*
 * Places an element in the horizontal pager's bottom-end corner by pinning its end and bottom
 * edges 12dp inside the pager's end and bottom.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class EndAndBottomConstraint(private val horizontalPager: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(horizontalPager.end, 12.dp)
        constrainAs.bottom.linkTo(horizontalPager.bottom, 12.dp)
    }

}
