/*
 * Hides the date picker by setting the shared visibility flag to false and leaves any stored date
 * unchanged.
 */
package com.brarefen.world.composables.views

import androidx.compose.runtime.MutableState

internal class ProfileFormDismissDatePicker(
    private val showDatePicker: MutableState<Boolean>,
) : Function0<Unit> {

    override operator fun invoke() {
        showDatePicker.value = false
    }

}
