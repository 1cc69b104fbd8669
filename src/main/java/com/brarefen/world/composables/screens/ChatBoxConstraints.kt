/*
 * Constraint block for the chat list, which spans from under the app bar down to whatever is shown
 * beneath it. The three flags are checked each time the block runs, so the bottom anchor follows
 * the current state.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ChatBoxConstraints(private val appBar: ConstrainedLayoutReference,
                                  private val alert: ConstrainedLayoutReference,
                                  private val divider: ConstrainedLayoutReference,
                                  private val showTimerAlert: MutableState<Boolean>,
                                  private val showGuidedChat: MutableState<Boolean>,
                                  private val showChatBox: MutableState<Boolean>) : (ConstrainScope) -> Unit {
    override fun invoke(anchor: ConstrainScope) {
        anchor.top.linkTo(appBar.bottom)
        // Stop above whichever element is shown below the list, else stretch to the bottom
        anchor.bottom.linkTo(
            when {
                // The timer alert wins: when it shows, the guided-chat and chat-box flags are not
                // checked at all.
                isTimerAlertShown(showTimerAlert) -> alert.top
                isGuidedChatShown(showGuidedChat) || isChatBoxShown(showChatBox) -> divider.top
                else -> anchor.parent.bottom
            }
        )
        // fillToConstraints makes the height equal the gap between the two anchors instead of the
        // content's own height.
        anchor.height = Dimension.fillToConstraints
    }

}
