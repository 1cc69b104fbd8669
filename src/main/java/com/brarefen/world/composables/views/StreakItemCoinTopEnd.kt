/*
 * Builds a constraint block that aligns a view's top and end edges with the coin's, which puts the
 * view in the coin's top-end corner.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private fun StreakItemCoinTopEnd(coin: ConstrainedLayoutReference): ConstrainScope.() -> Unit =
    {
        top.linkTo(coin.top)
        end.linkTo(coin.end)
    }
