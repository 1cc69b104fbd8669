/*
 * Constraint block that anchors an element to the parent's start edge and fits it vertically
 * between the spacer's bottom and the parent's bottom.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SpacerConstraint internal constructor(private val spacer: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start);
        constrainScope.top.linkTo(spacer.bottom);
        constrainScope.bottom.linkTo(constrainScope.parent.bottom);
    }
}
