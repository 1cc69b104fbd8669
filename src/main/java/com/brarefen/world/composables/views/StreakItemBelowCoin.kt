/*
 * Builds a constraint block that places a view's top 8 dp below the bottom edge of the coin
 * reference.
 */
package com.brarefen.world.composables.views

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private fun StreakItemBelowCoin(coin: ConstrainedLayoutReference): ConstrainScope.() -> Unit =
    {
        top.linkTo(coin.bottom, 8.dp)
    }
