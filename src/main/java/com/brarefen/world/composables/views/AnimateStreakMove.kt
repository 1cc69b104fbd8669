/*
 * When animateStreak is true, waits 500 ms and then sets move to true; otherwise it returns at
 * once and leaves move unchanged.
 */
package com.brarefen.world.composables.views

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun animateStreakMove(
    animateStreak: Boolean,
    move: MutableState<Boolean>,
) {
    if (animateStreak) {
        delay(500)
        move.value = true
    }
}
