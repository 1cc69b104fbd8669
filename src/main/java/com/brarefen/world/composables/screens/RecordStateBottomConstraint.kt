/*
 * Constraint block that puts an element directly under the given record state row. It links only
 * the element's top, so its other edges stay unconstrained.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class RecordStateBottomConstraint internal constructor(private val recordStateRow: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(recordStateRow.bottom);
    }
}
