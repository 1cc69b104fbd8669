/*
 * Builds a constraint block that pins a view to its parent's top and centres it between the
 * parent's start and end.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope

private val StreakItemToParentEdges: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}
