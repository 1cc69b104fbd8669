/*
 * Builds the "more" screen: an app bar, a scrolling list of fixed menu entries, a sign-in block
 * for guest users, and a logout button with a version label pinned to the bottom. Two event
 * streams, the logout response from UserViewModel and the sign-in response from AuthViewModel, are
 * read during composition. They drive one shared showLoadingDialog flag, show toasts, and call the
 * parent's logout or trueCallerLogin callback. Taps, login requests and completions all leave
 * through the lambda parameters, so the caller decides where to navigate. GuestConnectView writes
 * its own loading changes into the same flag through its isLoading callback.
 */
package com.brarefen.world.composables.screens

import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.GoogleSignButton
import com.brarefen.world.composables.views.MoreOptionItem
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.darkDividerColor
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.white500
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.ui.theme.YRBlack
import com.brarefen.world.utils.remoteConfig.data.WelcomeScreenConfig
import com.brarefen.world.viewModels.AuthViewModel
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.UserViewModel

/**
 * The modifier is applied to the outer Box only. A null config hides the Google button and makes
 * the mobile button pass false.
 */
@Composable
fun MoreOptionsScreen(
    modifier: Modifier,
    mainViewModel: MainViewModel,
    authViewModel: AuthViewModel,
    config: WelcomeScreenConfig?,
    optionClick: (MoreOption) -> Unit,
    mobileLoginRequest: (Boolean) -> Unit,
    googleLoginIn: () -> Unit,
    trueCallerLogin: () -> Unit,
    logout: () -> Unit
) {

    val context = LocalContext.current
    // Starts empty and is filled by the LaunchedEffect below, so the first frame shows no menu
    // rows.
    var options by remember { mutableStateOf(emptyList<MoreOption>()) }
    // This instance serves both the logout button and the logout event read below, so the request
    // and its result meet in the same view model.
    val userVm: UserViewModel = hiltViewModel()
    // Collection pauses while the lifecycle is below STARTED, so an event emitted then is handled
    // on return.
    val logoutEvent by userVm.logoutResponse.collectAsStateWithLifecycle()
    // One flag is shared by logout, sign-in and the guest view, so whichever source wrote last
    // decides whether the dialog shows.
    var showLoadingDialog by remember { mutableStateOf(false) }
    // Read as State by delegation, so the guest block recomposes when the guest status changes.
    val isGused by mainViewModel.isGuestUser

    // Events hand out their content only once, so they are handled directly during composition.
    logoutEvent.contentIfNotHandled?.let { response ->
        when (response) {
            is NetworkResult.Success -> {
                // On success the dialog is hidden before logout is invoked, so the caller takes
                // over with no dialog left showing.
                Toast.makeText(context, stringResource(R.string.logout_success), Toast.LENGTH_SHORT).show()
                showLoadingDialog = false
                logout.invoke()
            }
            is NetworkResult.Exception -> {
                showLoadingDialog = false
                Toast.makeText(context, stringResource(R.string.error_msg), Toast.LENGTH_SHORT).show()
            }
            is NetworkResult.Failure -> {
                showLoadingDialog = false
                // Failure shows the message carried by the response rather than a fixed string.
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }
            is NetworkResult.Loading -> {
                // Loading carries its own flag, so the dialog follows isLoading instead of being
                // forced on.
                showLoadingDialog = response.isLoading
            }
            else -> {}
        }
    }

    val trueCallerSignEvent by authViewModel.trueCallerSignInResponse.collectAsStateWithLifecycle()

    // Any result other than Loading or Success, such as a failure, only hides the dialog, with no
    // toast.
    trueCallerSignEvent.contentIfNotHandled?.let { response ->
        when (response) {
            is NetworkResult.Loading -> {
                showLoadingDialog = response.isLoading
            }
            is NetworkResult.Success -> {
                showLoadingDialog = false
                // The user is stored before the session is saved and the callback runs, so the
                // caller finds it already stored. A missing data block passes a null user.
                UserSharedPreferenceManager.saveUserResponse(LocalContext.current, response.response.data?.user)
                authViewModel.saveSessionDetails(response.response.data)
                trueCallerLogin.invoke()
            }
            else -> {
                showLoadingDialog = false
            }
        }
    }

    // Keyed on Unit, so it runs once each time this screen enters composition. The list order is
    // the display order.
    LaunchedEffect(Unit) {
        options = listOf(
            MoreOption.Account,
            MoreOption.Rewards,
            MoreOption.NotificationSettings,
            MoreOption.Terms,
            MoreOption.Privacy,
            MoreOption.Share,
            MoreOption.Support,
            MoreOption.RateUs,
        )
    }


    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize()
        ) {
            item {
                AppBar(
                    title = stringResource(R.string.more),
                    showBack = false,
                    mainViewModel = mainViewModel
                )
            }

            // Items are built by index so the last row can be flagged. With the eight options
            // above, only index 7 gets isLastItem = true.
            items(options.size) { index ->
                val option = options[index]
                val isLastItem = index == options.lastIndex

                MoreOptionItem(
                    Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    option,
                    isLastItem
                ) {
                    // Passes the tapped option on unchanged; the screen itself takes no action.
                    optionClick.invoke(it)
                }
            }

            // The guest block sits inside the list after the last option, so it scrolls with it.
            // For signed-in users the item is still emitted but has no content.
            item {
                if (isGused) {
                    GuestConnectView(authViewModel, config, mobileLoginRequest, googleLoginIn) { isLoading ->
                        showLoadingDialog = isLoading
                    }
                }
            }
        }

        // Aligned to the Box bottom outside the LazyColumn, so it stays fixed while the list
        // scrolls and can cover its last rows.
        Column(
            modifier = Modifier
                .align(alignment = Alignment.BottomCenter)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SolidButton(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .height(46.dp)
                    .border(1.dp, darkDividerColor, RoundedCornerShape(100.dp)),
                color = Color.Transparent,
                textColor = textPrimary,
                buttonText = stringResource(R.string.btn_logout),
            ) {
                // Only starts the request. The outcome comes back through logoutEvent above, which
                // calls logout on success.
                userVm.logout()
            }


            Text(
                text = stringResource(R.string.app_version, "3.0.3"),
                style = typography.titleLarge.copy(color= white500),
            )
        }

        // Placed last in the Box so it draws on top of the list and the button.
        LoadingDialog(isShowingDialog = showLoadingDialog)
    }
}

/**
 * Sign-in prompt for guests. The mobile button is always shown and the Google button only when
 * config enables it. The Google button reports loading through isLoading.
 */
@Composable
fun GuestConnectView(
    authViewModel: AuthViewModel,
    config: WelcomeScreenConfig?,
    mobileLoginRequest: (Boolean) -> Unit,
    googleLoginIn: () -> Unit,
    isLoading: (Boolean) -> Unit
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.msg_guest_user),
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold)
        )

        SolidButton(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(44.dp),
            color = yrWhite,
            textColor = YRBlack,
            buttonText = stringResource(R.string.btn_continue_with_mobile),
            iconId = R.drawable.ic_mobile_black,
            iconModifier = Modifier.Companion.size(16.dp)
        ) {
            // A null config or a null flag both give false, so mobileLoginRequest always receives
            // a definite Boolean.
            mobileLoginRequest.invoke(config?.enableTrueCallerLogin?: false)
        }


        // The == true check treats a null config or a null flag as disabled.
        if (config?.enableGoogleLogin == true) {
            // Sign-in runs inside this button through authViewModel. loginComplete and isLoading
            // are the parent's lambdas, passed straight through.
            GoogleSignButton(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(44.dp),
                authViewModel = authViewModel,
                loginComplete = googleLoginIn,
                isLoading = isLoading
            )
        }

    }
}
