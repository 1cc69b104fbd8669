/*
 * Builds a constraint block that pins a view's bottom edge to its parent's bottom.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope

private val RewardsStreakBottomToParent: ConstrainScope.() -> Unit = {
    bottom.linkTo(parent.bottom)
}
