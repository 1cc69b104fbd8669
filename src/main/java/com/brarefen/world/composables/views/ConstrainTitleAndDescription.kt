package com.brarefen.world.composables.views

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrain block that pins a child to the parent's end and links its top to title's top and its
 * bottom to description's bottom.
 */
internal class ConstrainTitleAndDescription(
    title: ConstrainedLayoutReference,
    description: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    private val title: ConstrainedLayoutReference = title
    private val description: ConstrainedLayoutReference = description

    override fun invoke(
        constrainAs: ConstrainScope
    ) {
        constrainAs.apply {
            top.linkTo(title.top)
            // With both vertical edges linked, the child is centred vertically across the span
            // covering title and description.
            bottom.linkTo(description.bottom)
            end.linkTo(parent.end)
        }
    }
}
