/*
 * Attaches the constrained element's end to the parent's end when isEnableVoiceCall and
 * isEnableAudio both report false, otherwise to audioCta's start, and keeps its bottom 12dp above
 * the parent.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class AudioCtaEndConstraint(
    val audioCta: ConstrainedLayoutReference,
    val enableVoiceCall:MutableState<Boolean>,
    val enableAudio:MutableState<Boolean>
):Function1<ConstrainScope, Unit>{
    override fun invoke(audioCtaEnd: ConstrainScope): Unit {
        audioCtaEnd.end.linkTo(
            if (!isEnableVoiceCall(enableVoiceCall) && !isEnableAudio(enableAudio)) {
                audioCtaEnd.parent.end
            } else {
                // Either flag being true is enough to stop the element at audioCta.
                audioCta.start
            }
        )
        audioCtaEnd.bottom.linkTo(audioCtaEnd.parent.bottom, 12.dp)

    }
}
