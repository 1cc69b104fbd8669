/*
 * Constraint block that pins only the top edge to the parent's top.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope

object VoiceNoteTopAnchor : (ConstrainScope) -> Unit {
  override fun invoke(scope: ConstrainScope) {
    scope.top.linkTo(scope.parent.top)
  }
}
