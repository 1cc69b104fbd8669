/*
 * Pins an element to the top-left of its parent. It stretches rightward to the audio button when
 * the chat has a background soundtrack, and otherwise to the more button.
 */
package com.brarefen.world.composables.screens

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.brarefen.world.viewModels.ChatViewModel

internal class ChatScreenAudioConstraints(
    private val chatViewModel: ChatViewModel,
    private val audio: ConstrainedLayoutReference,
    private val more: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)

        if (chatViewModel.hasBgSoundTrack()) {
            scope.end.linkTo(audio.start)
        } else {
            scope.end.linkTo(more.start)
        }
        // fillToConstraints makes the width follow whichever end link was chosen above.
        scope.width = Dimension.fillToConstraints
    }
}
