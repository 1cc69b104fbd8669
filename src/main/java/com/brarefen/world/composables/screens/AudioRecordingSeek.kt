/*
 * A (Float) -> Unit object whose invoke does nothing with its argument.
 */
package com.brarefen.world.composables.screens

object AudioRecordingSeek : (Float) -> Unit {
    override fun invoke(it: Float) {

    }
}
