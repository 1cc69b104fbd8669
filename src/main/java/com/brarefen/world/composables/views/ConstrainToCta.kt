package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Constrain block that places a child at the parent's top-start corner and stretches it to 8 dp
 * before cta's start.
 */
internal class ConstrainToCta(cta: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    private val cta: ConstrainedLayoutReference = cta

    override fun invoke(
        constrainAs: ConstrainScope
    ) {
        constrainAs.apply {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(cta.start, margin = 8.dp)
            // fillToConstraints keeps the width inside the start-to-cta gap rather than letting it
            // follow its content.
            width = Dimension.fillToConstraints

        }
    }

}
