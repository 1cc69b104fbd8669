/*
 * Centers the loader in the parent, because each axis has both edges linked to the parent with no
 * margins.
 */
package com.brarefen.world.fragments

import androidx.constraintlayout.compose.ConstrainScope

// (ConstrainScope)->Unit
object LoaderConstraint : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
