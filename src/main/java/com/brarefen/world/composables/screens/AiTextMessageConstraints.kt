/*
 * Constraint block that anchors an element to the parent's top-start corner by linking only its
 * start and top.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope

internal object AiTextMessageConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(receiver = constrainScope) {
            start.linkTo(anchor = parent.start)
            top.linkTo(anchor = parent.top)
        }
    }
}
