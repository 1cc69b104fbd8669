/*
 * Places an element 10dp in from the horizontal pager's start edge, with its bottom lifted 10dp
 * above the cta element's bottom edge.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class StartAndBottomConstraint(
    private val horizontalPager: ConstrainedLayoutReference,
    private val cta: ConstrainedLayoutReference
) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(horizontalPager.start, 10.dp)
        constrainAs.bottom.linkTo(cta.bottom, 10.dp)
    }

}
