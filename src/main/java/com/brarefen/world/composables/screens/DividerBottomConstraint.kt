/*
 * Anchors the constrained element's bottom to divider's top while the chat-box flag is on, and to
 * the parent's bottom otherwise; no other edge is set.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class DividerBottomConstraint(
    val divider: ConstrainedLayoutReference,
    val showChatBox: MutableState<Boolean>
):Function1<ConstrainScope, Unit>{
    override fun invoke(dividerBottom: ConstrainScope): Unit {
         dividerBottom.bottom.linkTo(if (isShowChatBox(showChatBox)) {
            divider.top
        } else {
            dividerBottom.parent.bottom
        })
    }
}
