/*
 * Stateless constraint block that pins an element to the top-end corner of its parent layout.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope

internal object EndTopConstraints : (ConstrainScope) -> Unit {
    override fun invoke(anchor: ConstrainScope) {
        anchor.end.linkTo(anchor.parent.end)
        anchor.top.linkTo(anchor.parent.top)
    }
}
