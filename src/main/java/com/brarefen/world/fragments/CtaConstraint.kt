/*
 * Anchors the call-to-action bar to the parent's bottom, while its width comes from fillMaxWidth
 * rather than from constraints.
 */
package com.brarefen.world.fragments

import androidx.constraintlayout.compose.ConstrainScope

// (ConstrainScope)->Unit
object CtaConstraint : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            bottom.linkTo(parent.bottom)
        }
    }
}
