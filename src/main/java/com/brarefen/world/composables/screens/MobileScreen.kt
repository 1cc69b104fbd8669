/*
 * Collects a mobile number, checks its length and submits it through AuthViewModel.signIn, then
 * reacts to the view model's signInResponse stream. The typed number is kept in saveable state,
 * while the error and loading flags are plain remembered state. The keyboard Next action and the
 * verify button both call the same validation lambda. Response events are read through
 * getContentIfNotHandled during composition; they drive the loading dialog, show toasts on failure
 * and call signInComplete on success. On first composition the screen also logs a page view and
 * moves focus to the number field.
 */
package com.brarefen.world.composables.screens

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.MobileData
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.Error
import com.brarefen.world.ui.theme.TextDisable
import com.brarefen.world.ui.theme.TextSecondary
import com.brarefen.world.ui.theme.YR400
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.utils.Event
import com.brarefen.world.viewModels.AuthViewModel

/**
 * UI screen for continue with mobile
 *
 */
@Composable
fun MobileScreen(
    modifier: Modifier,
    authViewModel: AuthViewModel,
    signInComplete: () -> Unit
) {
    // Captured here because Toast.makeText needs a Context, and LocalContext can only be read
    // inside composition.
    val context = LocalContext.current

    // rememberSaveable keeps the typed digits across configuration changes, and this string is the
    // only source of the field's displayed value.
    var mobileNumber by rememberSaveable { mutableStateOf("") }
    // Only validateAndSubmit sets this to true, and any edit in the field clears it, so the error
    // hides as soon as the user types again.
    var showError by remember { mutableStateOf(false) }

    // Read by LoadingDialog at the end of the screen; Loading events set it, and every Success,
    // Failure or Exception branch resets it to false.
    var loading by remember { mutableStateOf(false) }

    // Validity means exactly ten characters: "98765" has length 5, so showError becomes true and
    // signIn is not called, while "9876543210" passes.
    val validateAndSubmit = {
        showError = mobileNumber.length != 10
        if (!showError) {
            // The outcome is not returned here; it arrives later through signInResponse, which is
            // collected below.
            authViewModel.signIn(mobileNumber)
        }
    }

    // Collect the sign-in response as state
    val signIpResponse: Event<NetworkResult<BaseResponse<MobileData>>>? by authViewModel.signInResponse.collectAsStateWithLifecycle()

    // This block runs during composition, so the toast and signInComplete fire from recomposition;
    // the branches act only when getContentIfNotHandled yields a value.
    signIpResponse?.getContentIfNotHandled()?.let {
        // NetworkResult cases not listed here fall through to the empty else branch and leave the
        // loading flag unchanged.
        when (it) {
            is NetworkResult.Loading -> { loading = it.isLoading }
            is NetworkResult.Success -> {
                loading = false
                // loading is cleared before the callback, so the dialog is already marked hidden
                // if the callback navigates away.
                signInComplete.invoke()
            }
            is NetworkResult.Failure -> {
                loading = false
                // Failure shows the message carried by the result itself.
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
            is NetworkResult.Exception -> {
                loading = false
                // Exception shows a generic error string instead. stringResource can be called
                // here because this block runs directly in the composable body.
                Toast.makeText(context, stringResource(id = R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
            else -> { }
        }
    }

    // Focus requester for text input
    val focusRequester = remember { FocusRequester() }
    // The Unit key makes this run once when the screen enters composition, not on each
    // recomposition, so the page is tracked once and focus is requested once.
    LaunchedEffect(Unit) {
        // Logs the screen under the fixed type "login_mobile".
        PageTracker.trackPageNavigation(PageData(type = "login_mobile"))
        // Request focus to the text input for the mobile number
        focusRequester.requestFocus()
    }

    // Lays out, from top to bottom: the title, the subtitle, the country and number row, the error
    // text and the verify button.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.continue_with_mobile),
            style = typography.displayMedium
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(id = R.string.enter_mobile_and_verify),
            style = typography.headlineSmall.copy(
                color = TextSecondary
            )
        )

        Spacer(modifier = Modifier.height(47.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.country),
                    style = typography.titleMedium
                )

                Spacer(modifier = Modifier.height(4.dp))

                // The "+91" prefix is display-only text and is not part of mobileNumber, so signIn
                // receives only the ten typed characters.
                Text(
                    text = "+91",
                    modifier = Modifier
                        .width(68.dp)
                        .height(50.dp)
                        .background(YrWhite, RoundedCornerShape(100.dp))
                        .wrapContentHeight(),
                    textAlign = TextAlign.Center,
                    style = typography.headlineSmall
                )
            }

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.mobile_number),
                    style = typography.titleMedium
                )

                Spacer(modifier = Modifier.height(4.dp))

                // The TextFieldValue is rebuilt on each composition with the selection at the end,
                // so the cursor stays after the last character. For example, "987" gives
                // TextRange(3).
                BasicTextField(
                    value = TextFieldValue(mobileNumber, selection = TextRange(mobileNumber.length)),
                    onValueChange = {
                        showError = false
                        // Update only if it has at most 10 digits
                        if (it.text.length <= 10) {
                            // An edit that would exceed ten characters is dropped entirely, so
                            // pasting twelve digits keeps the previous value, though showError has
                            // already been cleared above.
                            mobileNumber = it.text
                        }
                    },
                    modifier = Modifier
                        .height(50.dp)
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .background(YrWhite, RoundedCornerShape(100.dp))
                        .wrapContentHeight()
                        .padding(12.dp),
                    textStyle = typography.headlineSmall,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Next),
                    keyboardActions = KeyboardActions(
                        onNext = {
                            validateAndSubmit()
                        }
                    ),
                    maxLines = 1,
                    cursorBrush = SolidColor(YR400),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .padding(start = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The hint shows only while the number is empty; it sits in the same
                            // Box as innerTextField, so the cursor appears over it.
                            if (mobileNumber.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.enter_mobile),
                                    style = typography.headlineSmall.copy(
                                        color = TextDisable
                                    )
                                )
                            }

                            innerTextField()
                        }
                    }
                )
            }
        }

        // Error message
        AnimatedVisibility(visible = showError) {
            // AnimatedVisibility animates this text in and out as showError changes.
            Text(
                text = stringResource(R.string.enter_valid_mobile_number),
                modifier = Modifier.padding(start = 12.dp),
                style = typography.bodySmall.copy(color = Error)
            )
        }

        Spacer(modifier = Modifier.height(38.dp))

        // Shares the validateAndSubmit lambda with the keyboard's Next action, so both paths apply
        // the same length check.
        SolidButton(
            color = YR400,
            buttonText = stringResource(R.string.btn_verify),
            onClick = validateAndSubmit
        )
    }

    // Show loading
    LoadingDialog(isShowingDialog = loading)
}
