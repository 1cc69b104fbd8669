/*
 * Constraint block for a ConstraintLayout child: it places the element 16 dp below the app bar's
 * bottom edge and 16 dp in from the parent's end.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AppBarBelowConstraints(private val appBar: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(anchor: ConstrainScope) {
        anchor.top.linkTo(appBar.bottom, margin = 16.dp)
        anchor.end.linkTo(anchor.parent.end, margin = 16.dp)
    }

}
