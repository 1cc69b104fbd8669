/*
 * Places a composable 12dp above the horizontal pager's bottom edge, but sizes it against the
 * parent's edges with 12dp side insets, not the pager's edges.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class VerticalPagerFooterConstraints(
    private val horizontalPager: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(
            horizontalPager.bottom,
            margin = 12.dp
        )
        constrainAs.start.linkTo(
            constrainAs.parent.start,
            margin = 12.dp
        )
        constrainAs.end.linkTo(
            constrainAs.parent.end,
            margin = 12.dp
        )
        // Without fillToConstraints, the width would wrap its content and the start/end links
        // would only center it.
        constrainAs.width = Dimension.fillToConstraints
    }
}
