/*
 * Constraint block that places an element 24dp below characterImg, inset 50dp from each side of
 * the parent.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// ConstraintLayout DSL lambda
class CharacterSubtitleConstraints(
    private val characterImg: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(method: ConstrainScope) = with(method) {
        start.linkTo(parent.start, margin = 50.dp)
        end.linkTo(parent.end, margin = 50.dp)
        top.linkTo(characterImg.bottom, margin = 24.dp)
        // fillToConstraints makes the width span the space between the two 50dp margins rather
        // than wrap its content, so long text wraps inside it.
        width = Dimension.fillToConstraints
    }
}
