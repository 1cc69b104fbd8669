/*
 * Each call returns a new observable String state for gender, so calls share no state.
 */
package com.brarefen.world.composables.views

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val ProfileFormGenderState: Function0<MutableState<String>> = {
    mutableStateOf(
        ""
    )
}
