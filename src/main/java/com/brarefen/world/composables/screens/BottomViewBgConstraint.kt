/*
 * Anchors a composable's bottom edge 33dp above the top of the given reference.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class BottomViewBgConstraint(
    private val bottomViewBg: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constraintOption: ConstrainScope) {
        // The margin keeps the constrained item 33dp clear of the reference's top edge.
        constraintOption.bottom.linkTo(bottomViewBg.top, margin = 33.dp)
    }
}
