/*
 * Stateless constraint block that pins an element to the bottom-start corner of its parent layout.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope

internal object StartBottomConstraints : (ConstrainScope) -> Unit {
    override fun invoke(anchor: ConstrainScope) {
        anchor.start.linkTo(anchor.parent.start)
        anchor.bottom.linkTo(anchor.parent.bottom)
    }
}
