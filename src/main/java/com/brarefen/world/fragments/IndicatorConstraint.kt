/*
 * Places the step indicator 16dp in from the parent's end edge.
 */
package com.brarefen.world.fragments

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

// (ConstrainScope)->Unit
class IndicatorConstraint(
    private val back: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    /**
     * Linking top and bottom to the back icon's edges centers the indicator vertically on it, so
     * both sit in one row.
     */
    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            end.linkTo(parent.end, 16.dp)
            top.linkTo(back.top)
            bottom.linkTo(back.bottom)
        }
    }
}
