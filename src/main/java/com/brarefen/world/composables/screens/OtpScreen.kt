/*
 * Renders the OTP verification step of sign-in. OtpScreen holds the entered code and the error
 * flags, and shows them through OtpTextField, OtpError and the resend control. A code reaches
 * verifyOtp only through validate, which runs from the Verify button, from the keyboard Done
 * action, or when the view model's otp flow delivers a code. Results arrive on otpResponse and
 * drive the loading dialog or an error row. On success the user and session are stored before
 * onVerificationSuccess is called. ResendCode keeps its own saved countdown and attempt counter,
 * and calls signIn for each resend.
 */
package com.brarefen.world.composables.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.alertsCritical
import com.brarefen.world.ui.theme.textDisable
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yRBlack
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.viewModels.AuthViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

/**
 * The Otp Screen
 *
 * @param modifier Modifier of the screen
 * @param authViewModel AuthViewModel
 * @param onVerificationSuccess will be triggered after successful verification
 */
@Composable
fun OtpScreen(modifier: Modifier, authViewModel: AuthViewModel, onVerificationSuccess: () -> Unit) {
    val controller = LocalSoftwareKeyboardController.current
    // The entered code is saved across recreation, as are the next three flags; the field,
    // validate and the otp flow all write it.
    var otpValue by rememberSaveable(init = OtpScreenOtpValueState)
    var showValidOtpError by rememberSaveable(init = OtpScreenShowValidOtpErrorState)

    var networkError by rememberSaveable(init = OtpScreenNetworkErrorState)
    var showOtpResend by rememberSaveable(init = OtpScreenShowOtpResendState)
    // Uses plain remember, unlike the flags above, so after recreation the dialog starts hidden
    // until otpResponse emits again.
    var isLoading by remember { mutableStateOf(false) }

    // The length 6 must match OtpTextField's default otpCount; a shorter code such as "1234" only
    // shows the validation error and sends nothing.
    val validate: () -> Unit = {
        showValidOtpError = otpValue.length != 6
        if (!showValidOtpError) {
            controller?.hide()
            authViewModel.verifyOtp(otpValue)
        }
    }

    // Read during composition; state changes only when getContentIfNotHandled returns content, and
    // a null value or null content leaves everything as it is.
    authViewModel.otpResponse.collectAsStateWithLifecycle().value?.getContentIfNotHandled()?.let {
        when (it) {
            is NetworkResult.Loading -> isLoading = it.isLoading
            is NetworkResult.Success -> {
                // The user and session are stored before onVerificationSuccess runs, so both are
                // written by the time the caller reacts.
                UserSharedPreferenceManager.saveUserResponse(
                    LocalContext.current,
                    it.response?.data?.user,
                )
                authViewModel.saveSessionDetails(it.response!!.data)
                networkError = ""
                showOtpResend = false
                isLoading = false
                onVerificationSuccess()
            }

            is NetworkResult.Exception -> {
                // A throwable with no message becomes an empty string, which the error row below
                // treats as no error, so only the loading state is cleared.
                networkError = it.e.message ?: ""
                isLoading = false
            }

            is NetworkResult.Failure -> {
                networkError = it.message
                isLoading = false
            }

            else -> {}
        }
    }

    // A code from the otp flow replaces whatever was typed and is validated at once, so a
    // six-digit code goes to verifyOtp without a tap.
    authViewModel.otp.collectAsStateWithLifecycle().value?.apply {
        getContentIfNotHandled()?.let {
            otpValue = it
            validate()
        }
    }
    // Keyed on Unit, so the page view is tracked once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        PageTracker.trackPageNavigation(PageData(type = "login_mobile_otp"))
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.verify_otp),
            style = typography.displayMedium
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.enter_otp),
            style = typography.headlineSmall.copy(color = textSecondary)
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(R.string.mobile_no, authViewModel.mobileNumber),
            style = typography.headlineSmall.copy(
                color = textSecondary,
                fontWeight = FontWeight.SemiBold
            )
        )

        Spacer(modifier = Modifier.height(47.dp))

        // The completion flag from OtpTextField is ignored; any edit clears both errors, so a
        // stale message disappears as soon as the user types.
        OtpTextField(
            otpText = otpValue,
            onOtpTextChange = { value, _ ->
                showValidOtpError = false
                networkError = ""
                otpValue = value
            },
            validate = validate
        )

        // Only the length check drives this message; server errors use the separate row near the
        // bottom.
        AnimatedVisibility(visible = showValidOtpError) {
            OtpError(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .defaultMinSize(minHeight = 24.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.Transparent, RoundedCornerShape(4.dp)),
                errorMessage = stringResource(R.string.valid_otp_error)
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        SolidButton(buttonText = stringResource(R.string.btn_verify), onClick = { validate() })

        // Set false on successful verification; its starting value comes from
        // OtpScreenShowOtpResendState.
        if (showOtpResend) {
            Spacer(modifier = Modifier.height(24.dp))

            // Each resend calls signIn again with the same number. With timeout 30 and three
            // attempts, at most three new codes can be requested, and the second and third each
            // wait through a fresh 0 : 30 countdown.
            ResendCode(
                modifier = Modifier.fillMaxWidth(),
                timeout = 30,
                maxResendAttempts = 3,
                resendOtp = { authViewModel.signIn(authViewModel.mobileNumber) }
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Empty means no error; an Exception without a message and every edit in the field set it
        // back to empty.
        if (networkError.isNotEmpty()) {
            OtpError(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(MaterialTheme.shapes.extraSmall)
                    .background(Color.White, MaterialTheme.shapes.extraSmall)
                    .padding(end = 16.dp),
                errorMessage = networkError
            )
        }
    }

    LoadingDialog(isShowingDialog = isLoading)
}

/**
 * Draws the code as a row of otpCount cells over a BasicTextField, which still takes focus and
 * numeric input. The parent owns the text: onOtpTextChange receives the new text and whether it
 * reached otpCount, and validate runs on the Done key.
 */
@Composable
fun OtpTextField(
    modifier: Modifier = Modifier,
    otpText: String,
    otpCount: Int = 6,
    validate: () -> Unit,
    onOtpTextChange: (String, Boolean) -> Unit
) {
    val focusRequester = remember { FocusRequester() }

    // Requests focus once, on first composition, so typing can start without tapping the field.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    val modifierWithFocus =
        modifier.focusRequester(focusRequester)

    // The value is rebuilt from otpText on each recomposition with the cursor placed after the
    // last digit, so the selection is never kept anywhere else.
    BasicTextField(
        value = TextFieldValue(otpText, selection = TextRange(otpText.length)),
        onValueChange = {
            if (it.text.length <= otpCount) {
                // Edits that would exceed otpCount are dropped whole: with 6 allowed, a seventh
                // digit or a pasted eight-digit code leaves the text unchanged.
                onOtpTextChange(it.text, it.text.length == otpCount)
            }
        },
        modifier = modifierWithFocus,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = { validate() }
        ),
        decorationBox = {
            Row(
                Modifier.fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The decoration draws only these cells and never places the inner text field, so
                // the cells are the only visible text.
                repeat(otpCount) { index ->
                    CharView(
                        index = index,
                        text = otpText
                    )
                }
            }
        }
    )
}


/**
 * Shows one cell. For text "12", index 0 shows "1" in textPrimary and index 2 shows the
 * placeholder circle in textSecondary.
 */
@Composable
private fun CharView(
    index: Int,
    text: String
) {
    val char = when {
        index >= text.length -> "\u2B24" // Show a placeholder circle if no character is found at the index
        else -> text[index].toString() // Show the actual character
    }

    val editingCharRandom = text.length

    // wrapContentHeight after fillMaxHeight centres the single line vertically inside the 48 dp
    // tall cell.
    Text(
        modifier = Modifier
            .width(48.dp)
            .fillMaxHeight()
            .clip(MaterialTheme.shapes.extraLarge)
            .background(yrWhite)
            .wrapContentHeight(),
        text = char,
        textAlign = TextAlign.Center,
        style = typography.headlineSmall.copy(
            color = if (index < text.length) textPrimary else textSecondary
        )
    )
}

/**
 * Adapts a timeout in seconds to the millisecond overload: 30 becomes 30000 ms, and ResendCodeNoOp
 * is passed as the finish callback. The named initialTimeMillis argument selects the public
 * overload.
 */
@Composable
private fun ResendCode(
    modifier: Modifier,
    timeout: Int,
    maxResendAttempts: Int,
    resendOtp: () -> Unit
) {
    ResendCode(
        modifier = modifier,
        initialTimeMillis = TimeUnit.SECONDS.toMillis(timeout.toLong()),
        maxResendAttempts = maxResendAttempts,
        onTimerFinish = ResendCodeNoOp,
        resendOtp = resendOtp
    )
}

@Composable
fun ResendCode(
    modifier: Modifier,
    maxResendAttempts: Int,
    initialTimeMillis: Long,
    onTimerFinish: () -> Unit,
    resendOtp: () -> Unit
) {
    // All three states are saveable, so the remaining time, running flag and attempt count survive
    // recreation; the countdown loop then resumes from the saved time.
    var remainingTimeMillis = rememberSaveable { mutableLongStateOf(initialTimeMillis) }
    var isTimerRunning by rememberSaveable(init = ResendCodeIsTimerRunningState)
    val resendAttempts = rememberSaveable(init = ResendCodeResendAttemptsState)

    // Keyed on isTimerRunning, so each change from false to true starts a new loop, and setting it
    // false at the end relaunches the effect in its idle branch. The loop subtracts whole seconds,
    // so 30000 ms reaches 0 after 30 ticks.
    LaunchedEffect(isTimerRunning) {
        if (isTimerRunning) {
            while (remainingTimeMillis.longValue > 0) {
                delay(1000L)
                remainingTimeMillis.longValue -= 1000L
            }
            isTimerRunning = false
            onTimerFinish()
        }
    }

    // Recomputed only when the remaining time changes. 30000 ms gives "0 : 30" and 90000 ms gives
    // "1 : 30", since the seconds are taken modulo 60.
    val formattedTime = remember(remainingTimeMillis.longValue) {
        String.format(
            "%01d : %02d",
            TimeUnit.MILLISECONDS.toMinutes(remainingTimeMillis.longValue),
            TimeUnit.MILLISECONDS.toSeconds(remainingTimeMillis.longValue) % 60
        )
    }

    val resendText = when {
        // The limit check comes first, so after the last allowed resend the limit message shows
        // even though no countdown runs. The equality holds because the click guard never lets the
        // counter pass maxResendAttempts.
        resendAttempts.intValue == maxResendAttempts -> stringResource(R.string.otp_limit)
        isTimerRunning -> stringResource(R.string.btn_resend_otp_in, formattedTime)
        else -> stringResource(R.string.btn_resend_otp)
    }

    Column(
        modifier = modifier.clickable {
            // Taps are ignored while the countdown runs or after the limit is reached. The timer
            // starts on, so the first resend waits for the countdown after the code was sent.
            if (resendAttempts.intValue < maxResendAttempts && !isTimerRunning) {
                // With maxResendAttempts 3, taps one and two restart the countdown. The third
                // reaches the limit, so no timer starts and only the final resendOtp runs.
                resendAttempts.intValue += 1
                if (resendAttempts.intValue != maxResendAttempts) {
                    // The time is reset before isTimerRunning flips, so the relaunched loop starts
                    // from the full time.
                    remainingTimeMillis.longValue = initialTimeMillis
                    isTimerRunning = true
                }
                resendOtp()
            }
        },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // "tnum" asks for tabular digits, so the countdown text keeps its width as the numbers
        // change.
        Text(
            text = resendText,
            fontSize = 16.sp,
            style = MaterialTheme.typography.titleLarge.copy(
                color = textDisable,
                fontFeatureSettings = "tnum",
            )
        )
    }
}

/**
 * Shared error row: a 48 dp wide alertsCritical strip with a centred warning icon, followed by the
 * message. The strip fills the row's height, so its size comes from the caller's modifier: a 24 dp
 * minimum for validation errors or a fixed 48 dp for network errors.
 */
@Composable
private fun OtpError(modifier: Modifier, errorMessage: String) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier
            .width(48.dp)
            .fillMaxHeight()
            .background(alertsCritical)) {
            // An empty contentDescription marks the icon as decorative for accessibility, and
            // Color.Unspecified draws the drawable in its own colours.
            Icon(
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.Center),
                painter = painterResource(R.drawable.ic_warning_circle),
                contentDescription = "",
                tint = Color.Unspecified,
            )
        }

        Text(
            text = errorMessage,
            style = MaterialTheme.typography.titleMedium.copy(
                color = yRBlack,

                )
        )
    }
}
