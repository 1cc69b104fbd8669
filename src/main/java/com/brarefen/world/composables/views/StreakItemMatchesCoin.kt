/*
 * Builds a constraint block that links all four edges of a view to the matching edges of the coin,
 * so the view is centred on the coin in both axes.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private fun StreakItemMatchesCoin(coin: ConstrainedLayoutReference): ConstrainScope.() -> Unit =
    {
        top.linkTo(coin.top)
        bottom.linkTo(coin.bottom)
        start.linkTo(coin.start)
        end.linkTo(coin.end)
    }
