/*
 * Chooses one bottom anchor for the constrained element by testing the timer-alert flag first and
 * then the chat-box flag. The result places the element above alert, at the parent bottom, or
 * above msgBox.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ChatScreenAlertBottomConstraint(
    val alert: ConstrainedLayoutReference,
    val msgBox: ConstrainedLayoutReference,
    val showTimerAlert: MutableState<Boolean>,
    val showChatBox: MutableState<Boolean>
):Function1<ConstrainScope, Unit>{
    override fun invoke(alertBottom: ConstrainScope): Unit {
        alertBottom.bottom.linkTo(
            if (isShowTimerAlert(showTimerAlert)) {
                // The timer alert takes precedence even while the chat box is shown.
                alert.top
            } else if (!isShowChatBox(showChatBox)) {
                alertBottom.parent.bottom
            } else {
                msgBox.top
            }
        )}
}
