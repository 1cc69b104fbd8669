/*
 * Places a composable in a ConstraintLayout so that it spans the horizontal pager's width and sits
 * 8dp above one of two references, which the voice-call flag picks when the object is built.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class VerticalPagerBottomBarConstraints(
    private val horizontalPager: ConstrainedLayoutReference,
    private val isVoiceCallEnabled: Boolean,
    private val rateIndicatorView: ConstrainedLayoutReference,
    private val cta: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(
            horizontalPager.start,
        )
        constrainAs.end.linkTo(
            horizontalPager.end,
        )
        // With voice calls enabled, the bar stacks above the rate indicator; otherwise it anchors
        // directly above cta.
        constrainAs.bottom.linkTo(
            if (isVoiceCallEnabled) rateIndicatorView.top else cta.top,
            margin = 8.dp
        )
        constrainAs.width = Dimension.fillToConstraints
    }
}
