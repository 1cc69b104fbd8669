/*
 * Builds the welcome screen, where the user picks a login method once a server config arrives.
 * WelcomeScreen reads four view-model flows: guest login, config, trueCaller sign-in and country.
 * A known country starts fetchConfig. The fetched config, or a default one if the fetch fails,
 * decides which buttons are drawn and how they stack in the ConstraintLayout. A login success
 * stores the user and session and then calls the matching flow callback. The shared showLoader
 * flag is set by several of these paths. ImageStack is separate and shows nine drawables in a
 * shuffled three-column grid.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.composables.views.GoogleSignButton
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.ConfigResponse
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.charcoal100
import com.brarefen.world.ui.theme.teal
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.remoteConfig.data.WelcomeScreenConfig
import com.brarefen.world.viewModels.AuthViewModel

@Composable
fun WelcomeScreen(
    modifier: Modifier,
    authViewModel: AuthViewModel,
    mobileAuthFlow: () -> Unit,
    googleAuthFlow: () -> Unit,
    guestAuthFlow: () -> Unit,
    trueCallerAuthFlow: () -> Unit,
    onServerConfigFetchSuccess: (ConfigResponse?) -> Unit,
    onTermsClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
) {

    // Written by the guest and trueCaller results, the country effect and the Google button's
    // callback. The overlay that reads it sits inside the non-null config branch, so it shows
    // nothing until loginConfig is set.
    var showLoader by remember { mutableStateOf(false) }
    var welcomeScreenConfig by remember { mutableStateOf<WelcomeScreenConfig?>(null) }

    // This value is used without a null check, unlike configResponse below, which goes through
    // ?.let.
    val guestLoginResult = authViewModel.guestLoginResponse.collectAsStateWithLifecycle().value

    // Each recomposition takes the result through getContentIfNotHandled; a null result leaves the
    // loader state as it was.
    when (val guestLogin = guestLoginResult.getContentIfNotHandled()) {
        null -> {}

        is NetworkResult.Loading -> {
            // Loading carries its own flag, so a Loading event can turn the loader either on or
            // off.
            showLoader = guestLogin.isLoading
        }

        is NetworkResult.Success -> {
            showLoader = false
            // If the response data is null, a null user is passed here. The user and session are
            // stored before guestAuthFlow is called.
            UserSharedPreferenceManager.saveUserResponse(LocalContext.current, guestLogin.response.data?.user)
            authViewModel.saveSessionDetails(guestLogin.response.data)
            guestAuthFlow()
        }

        else -> {
            // Any other result hides the loader and does nothing else: there is no navigation and
            // no message.
            showLoader = false
        }
    }

    // While this is null, only the bottom loader is drawn and no login buttons appear.
    var loginConfig by remember { mutableStateOf<ConfigResponse?>(null) }

    authViewModel.configResponse.collectAsStateWithLifecycle().value?.let { event ->
        when (val result = event.getContentIfNotHandled()) {
            is NetworkResult.Success -> {
                // If the success carries null data, loginConfig stays null, so the screen keeps
                // showing the bottom loader.
                loginConfig = result.response.data
                onServerConfigFetchSuccess(loginConfig)
            }

            // On a failed fetch, fall back to the default config
            is NetworkResult.Failure, is NetworkResult.Exception -> {
                // Only defaultConfig is given; every other field takes the constructor default.
                // The success callback is called on this path too.
                loginConfig = ConfigResponse(
                    defaultConfig = true
                )
                onServerConfigFetchSuccess(loginConfig)
            }

            else -> {}
        }
    }

    val trueCallerSignInResult =
        authViewModel.trueCallerSignInResponse.collectAsStateWithLifecycle().value

    // Handled the same way as the guest result, but it ends in trueCallerAuthFlow.
    when (val trueCallerResult = trueCallerSignInResult.getContentIfNotHandled()) {
        null -> {}

        is NetworkResult.Loading -> {
            showLoader = trueCallerResult.isLoading
        }

        is NetworkResult.Success -> {
            showLoader = false
            UserSharedPreferenceManager.saveUserResponse(LocalContext.current, trueCallerResult.response.data?.user)
            authViewModel.saveSessionDetails(trueCallerResult.response.data)
            // As with the guest path, the user and session are saved before the callback runs.
            trueCallerAuthFlow()
        }

        else -> {
            showLoader = false
        }
    }

    val country by authViewModel.country.collectAsStateWithLifecycle()
    // The config is fetched only once the country is known
    LaunchedEffect(country) {
        // While the country is null or empty the loader stays on; the effect runs again when the
        // country changes, and only then turns it off and fetches.
        if (country.isNullOrEmpty()) {
            showLoader = true
        } else {
            showLoader = false
            // Runs once for each distinct non-empty country value the effect is keyed on.
            authViewModel.fetchConfig()
        }
    }

    // Set to true during composition when Google login is disabled. It is never set back to false,
    // so the effect below fires at most once. When Google login is enabled, nothing is tracked.
    var trackConfig by remember { mutableStateOf(false) }

    LaunchedEffect(trackConfig) {
        if (trackConfig)
            // Sends whatever loginConfig holds at the moment the effect runs.
            AnalyticsHelper.trackLoginConfig(loginConfig)
    }

    ConstraintLayout(
        modifier = modifier,
    ) {

        // The loader ref is constrained only while loginConfig is null. Each CTA ref is
        // constrained only when its button is drawn.
        val (bgImage, tvIntroTitle, loader, mobileNumberCta, googleCta, guestCta, termsPrivacy) = createRefs()

        // The image has no constraints. Because it fills the whole size and is drawn first, it
        // sits behind everything else.
        Image(
            painter = painterResource(id = R.drawable.ic_welcome_screen_bg),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        Text(
            text = stringResource(R.string.world_of_ai_friends),
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .constrainAs(tvIntroTitle) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The title rests 24dp above the highest enabled control, checked in the order
                    // mobile, Google, guest. For example, with mobile off and Google on, it links
                    // to googleCta.top.
                    bottom.linkTo(
                        when {
                            loginConfig?.enableMobileLogin == true
                                -> mobileNumberCta.top

                            loginConfig?.enableGoogleLogin == true
                                -> googleCta.top

                            loginConfig?.enableGuestLogin == true
                                -> guestCta.top

                            else -> loader.top
                        }, margin = 24.dp
                    )
                },
            style = typography.displayMedium.copy(
                color = yrWhite,
                textAlign = TextAlign.Center,
            )
        )

        if (loginConfig == null) {
            // A 136dp strip pinned to the bottom, shown while no config exists.
            LoadingScreen(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(136.dp)
                    .constrainAs(loader) {
                        bottom.linkTo(parent.bottom)
                    }
            )
        } else {

            if (loginConfig?.enableMobileLogin == true) {
                SolidButton(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .height(44.dp)
                        .constrainAs(mobileNumberCta) {
                            // The mobile button rests on the next enabled control below it. The
                            // margin is 32dp only when both Google and guest are explicitly false;
                            // otherwise it is 16dp. For example, with Google false and guest true,
                            // it links to guestCta.top with 16dp.
                            bottom.linkTo(
                                when {
                                    loginConfig?.enableGoogleLogin == true
                                        -> googleCta.top

                                    loginConfig?.enableGuestLogin == true
                                        -> guestCta.top

                                    else -> termsPrivacy.top
                                },
                                margin = if (loginConfig?.enableGuestLogin == false
                                    && loginConfig?.enableGoogleLogin == false
                                ) 32.dp else 16.dp
                            )
                        },
                    iconModifier = Modifier.size(16.dp),
                    buttonText = stringResource(R.string.btn_login_mobile),
                    iconId = R.drawable.ic_mobile,
                    onClick = { mobileAuthFlow() }
                )
            }

            if (loginConfig?.enableGoogleLogin == true) {
                GoogleSignButton(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .height(44.dp)
                        .constrainAs(googleCta) {
                            // With guest on, this sits 16dp above guestCta. With guest off, it
                            // sits 32dp above the terms line, the same gap the guest button keeps.
                            bottom.linkTo(
                                when {
                                    loginConfig?.enableGuestLogin == true
                                        -> guestCta.top

                                    else -> termsPrivacy.top
                                },
                                margin = if (loginConfig?.enableGuestLogin == true) 16.dp else 32.dp
                            )
                        },
                    authViewModel,
                    googleAuthFlow,
                    {
                        // Lets the Google button switch the shared overlay on and off while its
                        // own flow runs.
                        showLoader = it
                    }
                )
            } else {
                // Changing this state during composition triggers a recomposition, and then the
                // trackConfig effect above runs.
                trackConfig = true
            }

            if (loginConfig?.enableGuestLogin == true) {
                SolidButton(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .height(44.dp)
                        .constrainAs(guestCta) {
                            // The guest button is always the lowest control, so it always rests on
                            // the terms line.
                            bottom.linkTo(termsPrivacy.top, margin = 32.dp)
                        },
                    iconModifier = Modifier.size(20.dp),
                    buttonText = stringResource(R.string.btn_guest_login),
                    textColor = Color.White,
                    color = charcoal100,
                    iconId = R.drawable.ic_guest,
                    onClick = { authViewModel.guestLogIn() }
                )
            }

            TermsAndConditionsView(
                modifier = Modifier.constrainAs(termsPrivacy) { bottom.linkTo(parent.bottom, margin = 16.dp) },
                textColor = yrWhite,
                onTermsClick = onTermsClick,
                onPrivacyPolicyClick = onPrivacyPolicyClick
            )

            // Placed last in the layout, so the full-size loader draws over the buttons and the
            // terms line.
            if (showLoader) {
                LoadingScreen(modifier = Modifier.fillMaxSize())
            }
        }
    }
}

/**
 * Shows nine fixed drawables in random order, in three columns of cropped tiles on a teal
 * background.
 */
@Composable
fun ImageStack(modifier: Modifier) {
    val images = remember {
        mutableStateListOf(
            R.drawable.c1,
            R.drawable.c2,
            R.drawable.c3,
            R.drawable.c4,
            R.drawable.c5,
            R.drawable.c6,
            R.drawable.c7,
            R.drawable.c8,
            R.drawable.c9,
        )
    }
    // The shuffle happens once, on first composition. shuffledImages is never reassigned, so the
    // order holds across recompositions.
    var shuffledImages by remember { mutableStateOf(images.shuffled()) }

    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier
    ) {
        // Nine items across three fixed columns give three rows. Each tile's height is its width
        // divided by 1.2.
        items(shuffledImages.size) { index ->
            Image(
                painter = painterResource(shuffledImages[index]),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .aspectRatio(1.2f)
                    .background(teal),
                contentScale = ContentScale.Crop
            )
        }
    }
}
