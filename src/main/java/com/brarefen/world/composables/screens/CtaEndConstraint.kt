/*
 * Places an item 12dp above the parent's bottom, stretching from the parent start to just before a
 * given reference.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class CtaEndConstraint(
    private val ctaEnd: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constraintOption: ConstrainScope) {
        constraintOption.bottom.linkTo(constraintOption.parent.bottom, margin = 12.dp)
        constraintOption.start.linkTo(constraintOption.parent.start, margin = 20.dp)
        constraintOption.end.linkTo(ctaEnd.start, margin = 10.dp)
        // fillToConstraints stretches the width from 20dp past the parent start to 10dp before the
        // reference; without it the item wraps its content and centres between those links.
        constraintOption.width = Dimension.fillToConstraints
    }
}
