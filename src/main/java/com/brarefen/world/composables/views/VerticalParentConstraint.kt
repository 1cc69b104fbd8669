package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope

// Pins the top and bottom edges to the parent.
internal object VerticalParentConstraint : (ConstrainScope) -> Unit {
    /**
     * Horizontal edges stay unconstrained; only the vertical position follows the parent.
     */
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
