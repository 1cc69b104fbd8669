/*
 * Pins a composable from the parent's top to 16dp above the cta reference, for use as a
 * ConstrainScope lambda.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ProfileFormCtaConstraints(
  private val cta: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
  override fun invoke(constrainScope: ConstrainScope) {
    constrainScope.apply {
      top.linkTo(parent.top)
      bottom.linkTo(cta.top, margin = 16.dp)
      // With both edges linked, fillToConstraints makes the height stretch across that whole gap
      // instead of wrapping its content.
      height = Dimension.fillToConstraints
    }
  }
}
