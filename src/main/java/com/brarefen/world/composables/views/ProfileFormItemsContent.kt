/*
 * Draws one row of a lazy profile form for each index: a name field, a date-of-birth field and a
 * gender chip choice. Every value shown or edited lives in the state holders passed to the
 * constructor, so the rows and whoever created those holders read and write the same state. Typing
 * a name stores it and clears showFirstNameError. Tapping the date field only sets showDatePicker
 * to true, so whoever observes that flag must open the picker and write selectedDate. Picking a
 * chip writes the chip's id into gender.
 */
package com.brarefen.world.composables.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brarefen.world.R
import com.brarefen.world.models.Tags
import com.brarefen.world.ui.theme.Typography
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.utils.noRippleClickEffect

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Keeps no state of its own, so several instances built on the same holders show the same values.
 */
internal class ProfileFormItemsContent(
  private val gender: MutableState<String>,
  private val userName: MutableState<String>,
  private val showFirstNameError: MutableState<Boolean>,
  private val colors: TextFieldColors,
  private val formatter: SimpleDateFormat,
  private val showDatePicker: MutableState<Boolean>,
  private val selectedDate: MutableLongState,
) {
  /**
   * Any index other than 0, 1 or 2 falls to else and emits nothing.
   */
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // Rows: 0 = name, 1 = date of birth, 2 = gender
    when (index) {
      0 -> {
        Spacer(modifier = Modifier.height(4.dp))
        Text(text = stringResource(R.string.name), style = Typography.titleMedium)
        Spacer(modifier = Modifier.height(4.dp))
        // The white 50dp pill Box is drawn first, so the TextField is layered on top of it, and
        // both are centered in the outer Box.
        Box(contentAlignment = Alignment.Center) {
          Box(
            modifier = Modifier
              .fillMaxWidth()
              .height(50.dp)
              .background(YrWhite, RoundedCornerShape(100.dp))
          )
          // Every edit stores the new text and hides the error at once, even before the text is
          // checked again.
          TextField(
            value = userName.value,
            onValueChange = {
              userName.value = it
              showFirstNameError.value = false
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = Typography.headlineSmall,
            placeholder = { Text(text = stringResource(R.string.name)) },
            singleLine = true,
            colors = colors
          )
        }
        // The error line reuses the name label string and animates in and out whenever
        // showFirstNameError changes.
        AnimatedVisibility(visible = showFirstNameError.value) {
          Text(text = stringResource(R.string.name), color = MaterialTheme.colorScheme.error)
        }
      }

      1 -> {
        Spacer(modifier = Modifier.height(28.dp))
        Text(text = stringResource(R.string.dob), style = Typography.titleMedium)
        Spacer(modifier = Modifier.height(4.dp))
        Box(contentAlignment = Alignment.Center) {
          Box(
            modifier = Modifier
              .fillMaxWidth()
              .height(48.dp)
              .background(YrWhite, RoundedCornerShape(100.dp))
          )
          // A selectedDate of 0 or below counts as unset. For example, 0L is still formatted, but
          // takeIf drops the result, so the field is empty and shows its placeholder instead of
          // the epoch date.
          val dobDate = formatter.format(Date(selectedDate.value)).takeIf { selectedDate.value > 0L }.orEmpty()
          // Disabled field: the date is only picked through the date picker
          TextField(
            value = dobDate,
            onValueChange = {},
            modifier = Modifier
              .noRippleClickEffect { showDatePicker.value = true }
              .fillMaxWidth(),
            enabled = false,
            textStyle = Typography.headlineSmall,
            placeholder = { Text(text = stringResource(R.string.dob)) },
            singleLine = true,
            colors = colors
          )
        }
      }

      2 -> {
        // Each option's id is the value stored in gender.
        val options = listOf(
          Tags("male", "Male"),
          Tags("female", "Female")
        )
        Spacer(modifier = Modifier.height(28.dp))
        Text(text = stringResource(R.string.gender_as), style = Typography.titleMedium)
        Spacer(modifier = Modifier.height(4.dp))
        // The current gender is passed as the only default id. A chip whose id is null is stored
        // in gender as an empty string through orEmpty.
        ChipsList(
          data = options,
          defaultSelectedIds = listOf(gender.value),
          contentPadding = PaddingValues(vertical = 8.dp)
        ) { option ->
          gender.value = option.id.orEmpty()
        }
      }

      else -> Unit
    }
  }
}
