package com.brarefen.world.composables.views

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
internal class ProfileFormDatePickerConfirm(
    private val datePickerState: DatePickerState,
    private val showDatePicker: MutableState<Boolean>,
    private val selectedDate: MutableLongState,
) : Function0<Unit> {

    override operator fun invoke() {
        // The picker closes first. The selected date is stored only when one was
        // chosen.
        showDatePicker.value = false
        datePickerState.selectedDateMillis?.let { selectedDate.longValue = it }
    }

}
