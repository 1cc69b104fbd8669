/*
 * ConstraintLayout block that pins the bubble's end to the parent's end and its top 5 dp below the
 * bottom of the txtMessage reference, so it sits under that text.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AiTextMessageBubbleConstraints(
    private val txtMessage: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        with(receiver = constrainScope) {
            end.linkTo(anchor = parent.end)
            top.linkTo(
                anchor = txtMessage.bottom,
                margin = 5.dp
            )
        }
    }
}
