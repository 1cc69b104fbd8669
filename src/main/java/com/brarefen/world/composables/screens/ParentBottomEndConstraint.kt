/*
 * Constraint block, kept as a single shared object, that pins an element's end and bottom edges to
 * the parent's, which puts it in the bottom-end corner.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentBottomEndConstraint : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainedLayoutScope: ConstrainScope) {
        constrainedLayoutScope.end.linkTo(constrainedLayoutScope.parent.end)
        constrainedLayoutScope.bottom.linkTo(constrainedLayoutScope.parent.bottom)
    }
}
