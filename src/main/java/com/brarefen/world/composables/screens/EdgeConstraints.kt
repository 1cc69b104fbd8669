/*
 * A stateless object that pins an element's start and bottom edges to its parent, with no margins.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope

data object EdgeConstraints:Function1<ConstrainScope, Unit>{
    override fun invoke(alert:ConstrainScope): Unit {
        alert.start.linkTo(alert.parent.start)
        alert.bottom.linkTo(alert.parent.bottom)
    }
}
