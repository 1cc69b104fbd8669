/*
 * Constraint block that centres an element horizontally in the parent and pins its bottom 24dp
 * above characterImg's top, so it sits directly above that image.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

// ConstraintLayout DSL lambda
class CharacterImageConstraints(
    private val characterImg: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(method: ConstrainScope) = with(method) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(characterImg.top, margin = 24.dp)
    }
}
