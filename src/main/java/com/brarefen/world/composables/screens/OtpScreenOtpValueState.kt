/*
 * A factory object whose every call returns a new string state that starts empty.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object OtpScreenOtpValueState : () -> MutableState<String> {
    override operator fun invoke() = mutableStateOf("")
}
