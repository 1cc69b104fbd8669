/*
 * Builds a constraint block that places a view's top 4 dp below the bottom edge of the progress
 * reference.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private fun StreakItemBelowProgress(progress: ConstrainedLayoutReference): ConstrainScope.() -> Unit =
    {
        top.linkTo(progress.bottom, 4.dp)
    }
