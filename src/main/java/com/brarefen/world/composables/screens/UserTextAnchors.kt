/*
 * Constraint block that pins a composable to the top and end edges of its parent.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope

object UserTextAnchors : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    scope.top.linkTo(scope.parent.top)
    scope.end.linkTo(scope.parent.end)
  }
}
