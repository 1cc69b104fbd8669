/*
 * Completion callback that always passes false for the audio reaction timer, with no prior check
 * and no view-model call.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState

internal class AudioMessageReactionTimeout(
    private val reactionTimer: MutableState<Boolean>
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        setAudioMessageViewReactionTimer(reactionTimer = reactionTimer, value = false)
    }
}
