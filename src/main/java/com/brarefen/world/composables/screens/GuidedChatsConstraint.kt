/*
 * Places the constrained element between guidedChats (or the parent start) and chatBox, 12dp above
 * the parent bottom. The guided-chat flag is nullable, and the == true checks treat null as
 * disabled.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class GuidedChatsConstraint(
    val guidedChats: ConstrainedLayoutReference,
    val chatBox: ConstrainedLayoutReference,
    val guidedChatEnabled: State<Boolean?>,
):Function1<ConstrainScope, Unit>{
    override fun invoke(chats: ConstrainScope): Unit {
        chats.start.linkTo(
            if (isGuidedChatEnabled(guidedChatEnabled) == true) {
                guidedChats.end
            } else {
                chats.parent.start
            },
            margin = if (isGuidedChatEnabled(guidedChatEnabled) == true) {
                12.dp
            } else {
                0.dp
            })
        chats.end.linkTo(chatBox.start)
        chats.bottom.linkTo(chats.parent.bottom, 12.dp)
    }
}
