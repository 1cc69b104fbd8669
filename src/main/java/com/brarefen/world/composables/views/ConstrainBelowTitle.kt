package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrain block for a Compose ConstraintLayout child that sits 8 dp below title and spans from
 * the parent's start to 8 dp before cta's start.
 */
internal class ConstrainBelowTitle(
    title: ConstrainedLayoutReference,
    cta: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    private val title: ConstrainedLayoutReference = title
    private val cta: ConstrainedLayoutReference = cta

    override fun invoke(
        constrainAs: ConstrainScope
    ) {
        constrainAs.apply {
            top.linkTo(title.bottom, margin = 8.dp)
            start.linkTo(parent.start)
            end.linkTo(cta.start, margin = 8.dp)
            // fillToConstraints sizes the width to the gap between the start and end links, so
            // long content stops before cta instead of overlapping it.
            width = Dimension.fillToConstraints
        }
    }

}
