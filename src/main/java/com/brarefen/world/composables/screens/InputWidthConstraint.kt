/*
 * Lays out the input box between a start anchor and an end anchor, both picked from four feature
 * flags, 12dp above the parent bottom. Its width stretches across whatever gap those anchors
 * leave. The nullable flags are compared with == true or != true, so null behaves as disabled.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class InputWidthConstraint(
    val guidedChats: ConstrainedLayoutReference,
    val imageRequestView: ConstrainedLayoutReference,
    val audioCta: ConstrainedLayoutReference,
    val cta: ConstrainedLayoutReference,
    val guidedChatEnabled: State<Boolean?>,
    val imageRequestEnabled: State<Boolean?>,
    val enableAudio: MutableState<Boolean>,
    val enableVoiceCall: MutableState<Boolean>
):Function1<ConstrainScope, Unit>{
    override fun invoke(inputBox: ConstrainScope): Unit {
        // Image requests take priority: when they are on, the start is imageRequestView's end
        // whatever guidedChats says. Guided chats alone give guidedChats' end, and with neither
        // flag on the start is the parent start.
        inputBox.start.linkTo(
            if (isGuidedChatEnabled(guidedChatEnabled) == true && isImageRequestEnabled(imageRequestEnabled) != true) {
                guidedChats.end
            } else {
                if (isImageRequestEnabled(imageRequestEnabled) != true) {
                    inputBox.parent.start
                } else {
                    imageRequestView.end
                }
            },
            margin = if (isGuidedChatEnabled(guidedChatEnabled) == true || isImageRequestEnabled(imageRequestEnabled) == true) {
                12.dp
            } else {
                0.dp
            })
        inputBox.end.linkTo(
            if (isEnableAudio(enableAudio) || isEnableVoiceCall(enableVoiceCall)) {
                audioCta.start
            } else {
                cta.start
            },
            margin = 12.dp
        )
        inputBox.bottom.linkTo(inputBox.parent.bottom, 12.dp)
        // fillToConstraints makes the width span exactly the gap between the two anchors chosen
        // above.
        inputBox.width = Dimension.fillToConstraints
    }
}
