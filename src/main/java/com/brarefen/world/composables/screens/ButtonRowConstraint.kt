/*
 * Constraint block that places an element horizontally between the delete and send buttons, and
 * vertically between the spacer's bottom and the parent's bottom.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ButtonRowConstraint internal constructor(private val deleteBtn: ConstrainedLayoutReference, private val sendBtn: ConstrainedLayoutReference, private val spacer: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(deleteBtn.end);
        constrainScope.end.linkTo(sendBtn.start);
        constrainScope.top.linkTo(spacer.bottom);
        constrainScope.bottom.linkTo(constrainScope.parent.bottom);
    }
}
