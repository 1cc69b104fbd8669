/*
 * Sizes the nav host to the space below the back icon.
 */
package com.brarefen.world.fragments

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// (ConstrainScope)->Unit
class ProfileConstraint(
    private val back: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            // With both vertical edges linked, fillToConstraints stretches the height from the
            // back icon's bottom to the parent's bottom instead of wrapping the content.
            top.linkTo(back.bottom)
            bottom.linkTo(parent.bottom)
            height = Dimension.fillToConstraints
        }
    }
}
