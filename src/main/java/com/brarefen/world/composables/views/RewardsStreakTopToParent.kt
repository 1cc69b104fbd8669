/*
 * Builds a constraint block that pins a view's top edge to its parent's top.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope

private val RewardsStreakTopToParent: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
}
