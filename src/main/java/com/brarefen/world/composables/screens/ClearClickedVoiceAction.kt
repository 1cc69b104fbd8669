/*
 * Callback that resets the clicked-voice flag to false and changes nothing else.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState

internal class ClearClickedVoiceAction(private val clickedVoice: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setClickedVoice(clickedVoice, false)
    }

}
