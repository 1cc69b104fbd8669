/*
 * Constraint block that centres an element vertically on the app bar, since its top and bottom
 * link to the bar's, and pins it to the parent's end.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AppBarEndConstraints(private val appBar: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(anchor: ConstrainScope) {
        anchor.top.linkTo(appBar.top)
        anchor.bottom.linkTo(appBar.bottom)
        anchor.end.linkTo(anchor.parent.end)
    }
}
