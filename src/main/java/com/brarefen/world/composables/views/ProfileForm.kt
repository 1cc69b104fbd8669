/*
 * Collects name, date of birth, gender and, for new profiles, language, in saveable states that
 * survive recreation. These states are seeded once from an already loaded profile, then shared
 * with the list rows and the date-picker callbacks that read and write them. A button tap only
 * produces a validation event; the check and the update call run in the effect keyed on that
 * event. The update's result flow then drives the loading flag, the local save, analytics, the
 * toasts and onSubmit.
 */
package com.brarefen.world.composables.views

import android.widget.Toast
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.composables.screens.LoadingDialog
import com.brarefen.world.models.Tags
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.Typography
import com.brarefen.world.utils.defaultTextFieldColors
import com.brarefen.world.viewModels.UserViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Name, date of birth and gender, plus the language row when not editing an existing profile. The
 * button asks userViewModel to validate; a form with a name is sent with updateUserDetails, and
 * onSubmit runs once the update succeeds.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileForm(
    modifier: Modifier,
    submitButtonText: String,
    isUpdateProfile: Boolean = false,
    userViewModel: UserViewModel,
    onSubmit: () -> Unit
) {
    val context = LocalContext.current
    val gender = rememberSaveable(init = ProfileFormGenderState)
    val language = rememberSaveable(init = ProfileFormLanguageState)
    val userName = rememberSaveable { mutableStateOf("") }
    val showFirstNameError = rememberSaveable { mutableStateOf(false) }
    val showDatePicker = rememberSaveable { mutableStateOf(false) }
    val selectedDate = rememberSaveable { mutableLongStateOf(0L) }
    // Dates are formatted as day/month/year in UTC to match the picker, which returns the chosen
    // day as UTC-midnight millis. In the device zone, users west of UTC would see the previous
    // day.
    val formatter = remember { SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") } }
    val colors = defaultTextFieldColors()
    // This flag is not saveable, so after recreation it restarts as false until a new Loading
    // result sets it.
    var isLoading by remember { mutableStateOf(false) }
    // The form starts from the profile the screen loaded (userViewModel.getUserDetails), if any.
    val loaded = (userViewModel.userDetailsResponse.collectAsStateWithLifecycle().value.peekContent() as? NetworkResult.Success)?.response?.data
    // This is saved across recreation, so a later emission of the same profile cannot overwrite
    // what the user has already typed.
    val loadedApplied = rememberSaveable { mutableStateOf(false) }
    // Only the first non-null profile is copied in. A missing name or gender becomes "", and a
    // missing birth timestamp becomes 0L, which the form treats as not set.
    LaunchedEffect(loaded) { loaded?.takeIf { !loadedApplied.value }?.let { userName.value = it.name.orEmpty(); gender.value = it.gender.orEmpty(); selectedDate.longValue = it.externalMetaData?.dobTimestamp ?: 0L; loadedApplied.value = true } }

    // Each validateUserDetails call sets a new event, so this runs once per button tap.
    val validateEvent = userViewModel.validateProfileForm.value
    // The effect restarts only when a new event object arrives. getContentIfNotHandled also stops
    // a restart on the same event, such as after recreation, from submitting twice.
    LaunchedEffect(validateEvent) {
        if (validateEvent.getContentIfNotHandled() == true) {
            // A blank or whitespace-only name shows the error and stops the submit. The next tap
            // with a real name clears the error.
            showFirstNameError.value = userName.value.isBlank()
            if (!showFirstNameError.value) {
                // A value of 0L means no date was picked. It becomes null, so dob and dobTimestamp
                // are both left out rather than sent as the epoch.
                val dobTimestamp = selectedDate.longValue.takeIf { it > 0L }
                // The name is trimmed, so "  abc " is sent as "abc". An empty gender or language
                // is sent as null.
                userViewModel.updateUserDetails(
                    username = userName.value.trim(),
                    dob = dobTimestamp?.let { formatter.format(Date(it)) },
                    dobTimestamp = dobTimestamp,
                    gender = gender.value.ifEmpty { null },
                    lookingFor = null,
                    language = language.value.ifEmpty { null }
                )
            }
        }
    }

    val updateResponse by userViewModel.updateDetailsResponse.collectAsStateWithLifecycle()
    // Reading the event during composition consumes it, so each result acts once even though later
    // recompositions see the same state value.
    updateResponse.getContentIfNotHandled()?.let {
        when (it) {
            is NetworkResult.Loading -> isLoading = it.isLoading
            is NetworkResult.Success -> {
                isLoading = false
                // The returned profile is saved locally and sent to analytics before onSubmit is
                // called.
                UserSharedPreferenceManager.saveUserResponse(context, it.response.data)
                AnalyticsHelper.updateUserProperties(it.response.data, loginType = userViewModel.loginType)
                onSubmit()
            }
            is NetworkResult.Failure -> {
                isLoading = false
                // For a Failure, the server's message is shown as is.
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
            is NetworkResult.Exception -> {
                isLoading = false
                // stringResource can be called here because this branch runs during composition,
                // not inside a callback.
                Toast.makeText(context, stringResource(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    ConstraintLayout(modifier = modifier) {
        // There are two references, the scrolling fields and the submit button. The list's
        // constraints are built from the button's reference.
        val (list, cta) = createRefs()
        LazyColumn(
            modifier = Modifier.constrainAs(list, ProfileFormCtaConstraints(cta)),
            content = ProfileFormLazyListContent(
                isUpdateProfile, gender, language, userName, showFirstNameError, colors, formatter, showDatePicker, selectedDate
            )
        )
        // The same isLoading flag goes to the button and to the loading dialog at the end. Every
        // final result sets it back to false.
        SolidButton(
            modifier = Modifier.fillMaxWidth().height(46.dp).constrainAs(cta, ProfileFormConstraints),
            buttonText = submitButtonText,
            isLoading = isLoading,
            onClick = ProfileFormValidateAction(userViewModel)
        )
    }

    if (showDatePicker.value) {
        // The picker opens on the stored date, or with no selection while the date is still 0L.
        // The initial value is read only when this state is first remembered.
        val datePickerState = rememberDatePickerState(initialSelectedDateMillis = selectedDate.longValue.takeIf { it > 0L })
        // OK stays disabled until a date is selected. The dismiss handler is given only
        // showDatePicker, so dismissing or pressing Cancel cannot change selectedDate.
        DatePickerDialog(
            onDismissRequest = ProfileFormDismissDatePicker(showDatePicker),
            confirmButton = {
                TextButton(
                    onClick = ProfileFormDatePickerConfirm(datePickerState, showDatePicker, selectedDate),
                    enabled = datePickerState.selectedDateMillis != null
                ) { Text(text = "OK") }
            },
            dismissButton = {
                TextButton(onClick = ProfileFormDismissDatePicker(showDatePicker)) { Text(text = "Cancel") }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }

    // The dialog shows whenever isLoading is true, from the first Loading result until a Success,
    // Failure or Exception clears it.
    LoadingDialog(isShowingDialog = isLoading)
}

// The rows of ProfileFormItemsContent: 0 = name, 1 = date of birth, 2 = gender. The states a row doesn't read are
// passed blank.
@Composable
fun LazyItemScope.TextName(userName: MutableState<String>, showFirstNameError: MutableState<Boolean>) =
    ProfileFormItemsContent(mutableStateOf(""), userName, showFirstNameError, defaultTextFieldColors(), SimpleDateFormat(), mutableStateOf(false), mutableLongStateOf(0L))(this, 0)

/**
 * This row takes the caller's formatter, picker flag and selected date, the same kinds of state
 * ProfileForm passes to its own list.
 */
@Composable
fun LazyItemScope.DatePickerInputField(showDatePicker: MutableState<Boolean>, formatter: SimpleDateFormat, selectedDate: MutableLongState, colors: TextFieldColors) =
    ProfileFormItemsContent(mutableStateOf(""), mutableStateOf(""), mutableStateOf(false), colors, formatter, showDatePicker, selectedDate)(this, 1)

/**
 * Only gender and colors come from the caller, so this is the only one of the three wrappers that
 * can change caller state through gender.
 */
@Composable
fun LazyItemScope.GenderSelector(gender: MutableState<String>, colors: TextFieldColors) =
    ProfileFormItemsContent(gender, mutableStateOf(""), mutableStateOf(false), colors, SimpleDateFormat(), mutableStateOf(false), mutableLongStateOf(0L))(this, 2)

/**
 * The chat language, English or Hinglish, sent in the profile's metadata.
 */
@Composable
fun EditLanguageAndCountriesMetadata(language: MutableState<String>) {
    Spacer(modifier = Modifier.height(4.dp))
    Text(text = "Language", style = Typography.titleMedium)
    Spacer(modifier = Modifier.height(4.dp))
    // The current value is the preselected id, so an empty language preselects neither chip. A tap
    // stores the chip's id, with a null id stored as "", which ProfileForm then sends as null.
    ChipsList(
        data = listOf(Tags("english", "English"), Tags("hinglish", "Hinglish")),
        defaultSelectedIds = listOf(language.value),
        contentPadding = PaddingValues(vertical = 8.dp)
    ) { option ->
        language.value = option.id.orEmpty()
    }
}
