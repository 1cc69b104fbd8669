/*
 * Runs the sign-in flow as one activity: phone number entry, OTP verification and profile
 * completion, plus terms and privacy web pages. The login status passed in the launching intent
 * decides the first screen, whether the session is synced at once and whether the flow ends after
 * OTP or goes on to the profile. One AuthViewModel instance is handed to the mobile and OTP
 * screens and also receives codes read by the SMS Retriever receiver set up after setContent.
 * Heartbeat results emitted by that view model are forwarded to SessionManager, and the indicator
 * composables at the end draw numbered step markers whose colours animate toward the current step.
 */
package com.brarefen.world.activities

import android.content.Intent
import androidx.activity.ComponentActivity
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.brarefen.world.R
import com.brarefen.world.Screen
import com.brarefen.world.SessionManager
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.composables.screens.CompleteProfileScreen
import com.brarefen.world.composables.screens.MobileScreen
import com.brarefen.world.composables.screens.OtpScreen
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.sms.OtpReceiver
import com.brarefen.world.sms.SmsReceiver
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.yari50
import com.brarefen.world.viewModels.AuthViewModel
import com.brarefen.world.viewModels.UserViewModel
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.NavController
import com.brarefen.world.ui.theme.midnightPurple
import com.brarefen.world.ui.theme.teal
import com.brarefen.world.ui.theme.yrWhite
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class AuthenticationActivity : Hilt_AuthenticationActivity() {

    /**
     * Both view models are scoped to this activity, so every NavHost destination gets the same
     * instance rather than a per-screen one.
     */
    private val authViewModel: AuthViewModel by viewModels()
    private val userViewModel: UserViewModel by viewModels()

    @Inject
    lateinit var userDataStore: UserDataStore

    @Inject
    lateinit var sessionManager: SessionManager

    /**
     * Both stay null until initBroadCast runs at the end of onCreate; onDestroy unregisters only
     * when smsReceiver was set.
     */
    private var intentFilter: IntentFilter? = null
    private var smsReceiver: SmsReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the extra is missing or is not a LoginStatus; null then takes every else
        // branch below, so the activity starts on UserDetails and syncs the session at once.
        val status = intent.getSerializableExtra("loginStatus") as? LoginStatus
        if (status != null) {
            // Only the two logged-in statuses map to a login type; any other non-null status,
            // GuestLogin for example, stores an empty string.
            val loginType = when (status) {
                LoginStatus.LoggedInViaMobile -> "mobile"
                LoginStatus.LoggedInViaGmail  -> "google"
                else -> ""
            }
            userViewModel.setUserLoginType(loginType)
        }

        // For example, GuestLogin starts on MobileScreen, while LoggedInViaGmail starts on
        // UserDetails and never shows the phone and OTP screens.
        val startDestination = when (status) {
            LoginStatus.GuestLogin   -> Screen.MobileScreen
            LoginStatus.LoginPending -> Screen.MobileScreen
            else                     -> Screen.UserDetails
        }

        // Skipped for GuestLogin and LoginPending; their session is synced after OTP completes.
        if (status != LoginStatus.GuestLogin && status != LoginStatus.LoginPending) {
            authViewModel.syncSessionOnLogin()
        }

        setContent {
            YariTheme {
                val navController = rememberNavController()
                val coroutineScope = rememberCoroutineScope()
                // The value is read through getContentIfNotHandled, so a recomposition with an
                // already handled value hands nothing on; results that are not
                // NetworkResult.Success are dropped here.
                val loginSuccessEvent by authViewModel.heartBeatResponse.collectAsStateWithLifecycle()
                loginSuccessEvent.getContentIfNotHandled()?.let { heartBeatResponse ->
                    if (heartBeatResponse is NetworkResult.Success) {
                        sessionManager.handleHeartBeatResponse(heartBeatResponse)
                    }
                }

                val widthInPixels = resources.displayMetrics.widthPixels
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = yari50
                ) {
                    ConstraintLayout {
                        val (backIcon, unused, navHost) = createRefs()
                        Icon(

                                painter = painterResource(id = R.drawable.ic_back),
                                contentDescription = "back",
                                modifier = Modifier
                                        .clickable {
                                            // popBackStack returns false when the current
                                            // destination is the only entry, so pressing back on
                                            // the first screen closes the activity instead of
                                            // doing nothing.
                                            if (!navController.popBackStack()) {
                                                finish()
                                            }
                                        }
                                        .padding(16.dp)
                                        .constrainAs(backIcon) {
                                            top.linkTo(parent.top)
                                            start.linkTo(parent.start)
                                        },
                                tint = textPrimary,
                        )

                        // All four transitions last 500 ms; forward moves slide toward Start and
                        // pops slide toward End, so going back reverses the direction of motion.
                        NavHost(
                                navController = navController,
                                startDestination = startDestination.route,
                                enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(500)) },
                                exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(500)) },
                                popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(500)) },
                                popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(500)) },

                                modifier = Modifier.constrainAs(navHost) {
                                    // With fillToConstraints the host takes exactly the height
                                    // between the bottom of the back icon and the bottom of the
                                    // screen.
                                    top.linkTo(backIcon.bottom)
                                    bottom.linkTo(parent.bottom)
                                    height = Dimension.fillToConstraints
                                }
                        ) {
                            composable(Screen.MobileScreen.route) {
                                MobileScreen(
                                        Modifier
                                                .fillMaxSize()
                                                .padding(16.dp),
                                        authViewModel,
                                        {
                                            // Pushes OtpScreen on top of MobileScreen, so back
                                            // from the OTP screen returns to number entry.
                                            navController.navigate(Screen.OtpScreen.route)
                                        }
                                )

                            }

                            composable(Screen.OtpScreen.route) {
                                OtpScreen(
                                        modifier = Modifier
                                                .fillMaxSize()
                                                .padding(16.dp),
                                        authViewModel,
                                        onVerificationSuccess = {
                                            coroutineScope.launch {
                                                // These steps run in order inside one coroutine.
                                                // Login type, status and the verified number are
                                                // stored before the session sync and before leaving
                                                // the screen. A guest upgrading from the More tab
                                                // keeps its ProfileComplete status.
                                                AnalyticsHelper.trackLogin("mobile")
                                                userViewModel.setUserLoginType("mobile")
                                                if (status != LoginStatus.GuestLogin) userDataStore.saveLoginStatus(LoginStatus.LoggedInViaMobile)
                                                authViewModel.saveUserData()
                                                authViewModel.syncSessionOnLogin()

                                                // A guest returns RESULT_OK to whoever launched this
                                                // activity and closes it without the profile step,
                                                // matching the indicator that hides step 3 for
                                                // guests.
                                                if (status == LoginStatus.GuestLogin) {
                                                    setResult(RESULT_OK)
                                                    finish()
                                                } else {
                                                    // The builder lambda runs during navigate, so the
                                                    // result is set before the new destination shows.
                                                    navController.navigate(Screen.UserDetails.route) {
                                                        setResult(RESULT_OK)
                                                        // Inclusive popUpTo removes both MobileScreen and
                                                        // OtpScreen, so back from UserDetails finds nothing
                                                        // to pop and finishes the activity instead of
                                                        // returning to OTP entry.
                                                        popUpTo(Screen.MobileScreen.route) { inclusive = true }
                                                    }
                                                }
                                            }
                                        }
                                )
                            }


                            composable(Screen.UserDetails.route) {
                                CompleteProfileScreen(
                                        modifier = Modifier
                                                .fillMaxSize()
                                                .padding(16.dp),
                                        userViewModel,
                                        onSubmit = {

                                            coroutineScope.launch {
                                                // The status is saved before MainActivityV2 starts,
                                                // so the next launch sees ProfileComplete; finish
                                                // then removes this activity from the task.
                                                userDataStore.saveLoginStatus(LoginStatus.ProfileComplete)
                                                val intent = Intent(this@AuthenticationActivity, MainActivityV2::class.java)
                                                // The extra tells the next activity that it was
                                                // reached from this flow.
                                                intent.putExtra("FromSignUpScreen", true)
                                                startActivity(intent)
                                                finish()
                                            }
                                        },
                                        onTermsClick = { navController.navigate(Screen.Terms.route) },
                                        onPrivacyPolicyClick = { navController.navigate(Screen.Privacy.route) }
                                )
                            }

                            // Both web pages pass the same source because here they can only be
                            // reached from the profile screen's links.
                            composable(Screen.Terms.route) {
                                AuthWebView(
                                    url = Urls.TermsUrl,
                                    source = "user_details"
                                )
                            }

                            composable(Screen.Privacy.route) {
                                AuthWebView(
                                    url = Urls.PrivacyUrl,
                                    source = "user_details"
                                )
                            }
                        }
                    }

                }
            }

        }

        initBroadCast()

    }

    /**
     * Builds the SMS Retriever action filter and a receiver, registers it and starts the retriever.
     * Each OTP the receiver reads is passed to authViewModel.onOtpRead so the OTP screen can use it.
     */
    private fun initBroadCast() {
        // The filter matches only the SMS Retriever result broadcast.
        intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        smsReceiver = SmsReceiver()
        // The listener forwards each code into the shared authViewModel, whose state the OTP
        // screen receives.
        smsReceiver?.setOTPListener(object : OtpReceiver {
            override fun onOtpReceived(otp: String) {
                authViewModel.onOtpRead(otp)
            }
        })
        // Registering with SmsRetriever.SEND_PERMISSION means only a sender holding that
        // permission can deliver to this exported receiver.
        intentFilter?.let { ContextCompat.registerReceiver(this, smsReceiver, it, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED) }
        // The receiver is registered before the retriever starts, so a broadcast sent soon after
        // start still has a receiver.
        SmsRetriever.getClient(this).startSmsRetriever()

    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so the receiver does not outlive the activity it
        // calls into.
        smsReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

}

/**
 * Shows up to three step markers: step 1 is always teal with no connecting line, step 2 turns teal
 * once past MobileScreen, and step 3 is left out for guests and turns teal only on UserDetails.
 */
@Composable
fun CurrentScreenIndicator(modifier: Modifier, navController: NavController,loginStatus: LoginStatus) {

        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // Starts empty and is filled by the effect below after the first frame; until then the
        // empty route counts as not MobileScreen, so step 2 targets teal.
        var currentRoute by remember { mutableStateOf( "")}

        // Keyed on the destination, so the effect reruns only when navigation changes screen, not
        // on every recomposition.
        LaunchedEffect(navBackStackEntry?.destination) {
            currentRoute = navBackStackEntry?.destination?.route.orEmpty()

        }

        Row(modifier = modifier,verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center){
            ScreenNo(number = 1, pathVisibility = false, teal)
            // Example: on MobileScreen step 2 stays translucent white; on OtpScreen or UserDetails
            // it animates to teal.
            ScreenNo(number = 2, endColor = if (currentRoute == Screen.MobileScreen.route) yrWhite.copy(0.3f)else teal)
            // Step 3 starts translucent and turns teal only when the route equals UserDetails; on
            // any other route, including the empty first value, it stays translucent.
            if (loginStatus != LoginStatus.GuestLogin) ScreenNo(number = 3, startColor = yrWhite.copy(0.3f), endColor = if (currentRoute != Screen.UserDetails.route) yrWhite.copy(0.3f)else teal)
        }
}

/**
 * Draws one numbered square, with an optional 30 dp line before it, both in the same animated
 * colour, so the line and box change together.
 */
@Composable
fun ScreenNo(number: Int, pathVisibility: Boolean = true, startColor: Color = yrWhite.copy(0.3f), endColor: Color = teal) {
    // Held per marker; it stays true after the first flip, so later changes only move the target
    // colour.
    var isFilled by remember { mutableStateOf(false) }

    // While isFilled is false the target is startColor; once true, any change in endColor from the
    // caller also animates over 500 ms from the current colour.
    val color by animateColorAsState(
        targetValue = if (isFilled) endColor else startColor,
        animationSpec = tween(durationMillis = 500), label = ""
    )

    // Flip once on first composition so the colour animates from start to end
    LaunchedEffect(Unit) {
        isFilled = true
    }
    Row( verticalAlignment = Alignment.CenterVertically,horizontalArrangement = Arrangement.Start) {
        if (pathVisibility) HorizontalDivider(modifier = Modifier
            .height(1.dp)
            .width(30.dp), color =color)
        // The 24 dp square with 7 dp cut corners is filled with the animated colour, and the step
        // number is centred on it in midnightPurple at 14 sp.
        Box(modifier = Modifier
            .size(24.dp)
            .background(color, CutCornerShape(7.dp)), contentAlignment = Alignment.Center) {
            Text(
                text = number.toString(),
                style = MaterialTheme.typography.displaySmall.copy(
                    color = midnightPurple,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
