/*
 * Pins an element's top to the parent's top and its end flush with the horizontal pager's end,
 * with no margins on either link.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TopAndPagerEndConstraint(private val horizontalPager: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.end.linkTo(horizontalPager.end)
    }
}
