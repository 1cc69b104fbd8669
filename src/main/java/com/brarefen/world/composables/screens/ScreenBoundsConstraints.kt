/*
 * Shared stateless constraint block that pins an element's top to the parent top and its bottom
 * 128dp above the parent bottom.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

// ConstraintLayout DSL lambda (no captures)
object ScreenBoundsConstraints : (ConstrainScope) -> Unit {
    override fun invoke(method: ConstrainScope) = with(method) {
        top.linkTo(parent.top)
        bottom.linkTo(parent.bottom, margin = 128.dp)
    }
}
