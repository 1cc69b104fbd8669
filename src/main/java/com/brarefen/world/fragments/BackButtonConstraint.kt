/*
 * Pins the back icon to the parent's top-start corner, and its 16dp padding keeps it off the
 * edges.
 */
package com.brarefen.world.fragments

import androidx.constraintlayout.compose.ConstrainScope

// (ConstrainScope)->Unit
object BackButtonConstraint : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
        }
    }
}
