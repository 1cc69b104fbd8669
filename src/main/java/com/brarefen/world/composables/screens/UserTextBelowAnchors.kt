/*
 * Constraint block that places a composable 5 dp below the given text reference and lines up its
 * end with the parent's end edge.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class UserTextBelowAnchors(
    private val textMessage: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
      scope.top.linkTo(textMessage.bottom, margin = 5.dp)
      scope.end.linkTo(scope.parent.end)
  }
}
