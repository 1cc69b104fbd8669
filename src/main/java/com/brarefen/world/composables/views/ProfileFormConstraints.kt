/*
 * Constrains the composable's bottom edge to its parent's bottom edge and links no other edge.
 */
package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope

internal val ProfileFormConstraints: Function1<ConstrainScope, Unit> = ({
    constraintSet ->
    val parent = constraintSet.parent
    constraintSet.bottom.linkTo(parent.bottom)
})
