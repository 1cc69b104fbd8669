/*
 * Serves as a ConstraintLayout constrain lambda that pins a composable's top edge to the bottom of
 * the given appBar reference.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class BelowAppBarConstraint(val appBar: ConstrainedLayoutReference) :(ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(appBar.bottom)
    }
}
