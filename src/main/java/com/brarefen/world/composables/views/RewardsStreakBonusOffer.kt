/*
 * Builds a constraint block that places a view between two references, with its top on bonus's
 * bottom and its bottom on offer's top.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private fun RewardsStreakBonusOffer(
    bonus: ConstrainedLayoutReference,
    offer: ConstrainedLayoutReference
): ConstrainScope.() -> Unit {
    return {
        top.linkTo(bonus.bottom)
        bottom.linkTo(offer.top)
        // fillToConstraints sets the height to the gap between the two links rather than to the
        // content's height.
        height = Dimension.fillToConstraints
    }
}
