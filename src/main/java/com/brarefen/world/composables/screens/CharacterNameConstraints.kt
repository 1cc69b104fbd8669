/*
 * Constraint block that centres an element horizontally and pins its bottom 2dp above
 * txtCharacterName's top, so it sits tight against that text from above.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

// ConstraintLayout DSL lambda
class CharacterNameConstraints(
    private val txtCharacterName: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(method: ConstrainScope) = with(method) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(txtCharacterName.top, margin = 2.dp)
    }
}
