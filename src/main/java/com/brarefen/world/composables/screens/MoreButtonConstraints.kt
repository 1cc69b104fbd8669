/*
 * Constraint block that centres an element vertically on the app bar and puts its end edge against
 * the start of the more element, so it sits right before it.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class MoreButtonConstraints(private val appBar: ConstrainedLayoutReference,
                                     private val more: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(anchor: ConstrainScope) {
        anchor.top.linkTo(appBar.top)
        anchor.bottom.linkTo(appBar.bottom)
        anchor.end.linkTo(more.start)
    }
}
