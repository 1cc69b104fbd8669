/*
 * A stateless singleton constraint that pins only an element's top edge to the parent's top.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope

object TopToParentTopConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
