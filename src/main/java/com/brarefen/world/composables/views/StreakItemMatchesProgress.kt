/*
 * Builds a constraint block that links a view's top and bottom to those of the progress reference,
 * which centres it vertically and leaves its horizontal place open.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private fun StreakItemMatchesProgress(progress: ConstrainedLayoutReference): ConstrainScope.() -> Unit =
    {
        top.linkTo(progress.top)
        bottom.linkTo(progress.bottom)
    }
