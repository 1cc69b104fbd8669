/*
 * Constraint block that pins an element 12dp above the parent bottom, horizontally between a point
 * 10dp after ctaTalk's end and a point 20dp before the parent's end.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// ConstraintLayout DSL lambda
class CtaTalkConstraints(
    private val ctaTalk: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(method: ConstrainScope) = with(method) {
        bottom.linkTo(parent.bottom, margin = 12.dp)
        start.linkTo(ctaTalk.end, margin = 10.dp)
        end.linkTo(parent.end, margin = 20.dp)
        // The width fills that span, so it grows or shrinks as ctaTalk's width changes.
        width = Dimension.fillToConstraints
    }
}
