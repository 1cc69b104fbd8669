/*
 * Pins a composable's bottom edge to its parent's bottom, as a reusable constrainAs block.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope

private object BottomToParentConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constraintOption: ConstrainScope) {
        constraintOption.bottom.linkTo(constraintOption.parent.bottom)
    }
}
