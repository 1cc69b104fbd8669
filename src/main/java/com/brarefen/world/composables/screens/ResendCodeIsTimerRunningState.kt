/*
 * A factory object whose every call returns a new Boolean state that starts as true.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ResendCodeIsTimerRunningState : () -> MutableState<Boolean> {
    override operator fun invoke() = mutableStateOf(true)
}
