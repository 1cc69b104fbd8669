/*
 * A no-argument callback that passes true with trackFirstMessage to setTrackFirstMessage every
 * time it runs.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState

class TrackFirstMessageAction(
    val trackFirstMessage: MutableState<Boolean>,
):Function0<Unit> {
    override fun invoke(): Unit {
        setTrackFirstMessage(trackFirstMessage = trackFirstMessage, value = true)
    }
}
