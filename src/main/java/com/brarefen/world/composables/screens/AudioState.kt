/*
 * Enumerates seven audio states covering recording, playback, pausing, resuming, stopping and
 * starting.
 */
package com.brarefen.world.composables.screens

enum class AudioState {
    RECORD,
    PAUSE_RECORDING,
    PLAY,
    PAUSE,
    RESUME,
    STOP,
    START
}
