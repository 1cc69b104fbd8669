/*
 * Fills the profile form's lazy list with an optional language row, then three indexed rows for
 * name, date and gender. Every state holder it receives is passed straight to those row
 * composables, so the caller owns all form state.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat

internal class ProfileFormLazyListContent(
    private val isEditProfileForm: Boolean,
    private val gender: MutableState<String>,
    private val language: MutableState<String>,
    private val userName: MutableState<String>,
    private val showFirstNameError: MutableState<Boolean>,
    private val colors: TextFieldColors,
    private val formatter: SimpleDateFormat,
    private val showDatePicker: MutableState<Boolean>,
    private val selectedDate: MutableLongState,
) :
    Function1<LazyListScope, Unit> {
    override operator fun invoke(lazyColumnScope: LazyListScope) {
        // The language row is added only when the form is not in edit mode, so edit forms start at
        // the name row.
        if (!isEditProfileForm) {
            lazyColumnScope.item { EditLanguageAndCountriesMetadata(language) }
        }
        // Each index from 0 to 2 maps to exactly one row. The early returns stop the later index
        // checks, and any other index would render nothing.
        lazyColumnScope.items(3) {
            if (it == 0) {
                TextName(userName, showFirstNameError)
                return@items
            }
            if (it == 1) {
                DatePickerInputField(showDatePicker,
                    formatter,
                    selectedDate,
                    colors)
                return@items
            }
            if (it == 2) {
                GenderSelector(gender, colors)
            }
        }
    }
}
