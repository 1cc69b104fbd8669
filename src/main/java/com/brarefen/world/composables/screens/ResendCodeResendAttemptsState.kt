/*
 * A factory object whose every call returns a new integer state that starts at zero.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

internal object ResendCodeResendAttemptsState : () -> MutableIntState {
    override operator fun invoke() = mutableIntStateOf(0)
}
