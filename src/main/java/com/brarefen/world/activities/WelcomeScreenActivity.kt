/*
 * Serves as the app's entry screen: it shows a splash until the stored login status is read, then
 * either routes straight on to the authentication or main screen or shows the welcome flow with
 * its terms and privacy pages. The welcome screen's callbacks save the chosen login status and
 * open the authentication activity, or start the Truecaller flow when remote config enables it and
 * the app is present. In parallel, onStart resolves the user's country from deferred deep-link
 * data (Branch and Facebook) or a stored value, falling back to the network country, and saves it
 * to the data store and the auth view model. Several open members return defaults so subclasses
 * can change the entry source and routing.
 */
package com.brarefen.world.activities

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.facebook.applinks.AppLinkData
import com.truecaller.android.sdk.oAuth.TcOAuthData
import com.truecaller.android.sdk.oAuth.TcOAuthError
import com.truecaller.android.sdk.oAuth.TcSdk
import com.brarefen.world.Screen
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.AppEntryDataHelper
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.analytics.mixpanel.MixpanelHelper
import com.brarefen.world.analytics.mixpanel.Source
import com.brarefen.world.composables.screens.MoreOption
import com.brarefen.world.composables.screens.WelcomeScreen
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.fragments.YariWebView
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.utils.CrashlyticsLogger
import com.brarefen.world.utils.TrueCallerHelper
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil
import com.brarefen.world.viewModels.AuthViewModel
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import io.branch.referral.Branch
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt entry point; the injected fields below are only usable from onCreate onward.
 */
@AndroidEntryPoint(AppCompatActivity::class)
open class WelcomeScreenActivity : Hilt_WelcomeScreenActivity() {

    @Inject
    lateinit var remoteConfigUtil: RemoteConfigUtil

    @Inject
    lateinit var userDataStore: UserDataStore

    /**
     * Compose state read by the splash screen's keep-on-screen condition, so the splash stays up
     * until the LaunchedEffect in onCreate loads the login status and clears it.
     */
    internal var keepOnScreen by mutableStateOf(true)

    val authViewModel: AuthViewModel by viewModels()

    /**
     * Receives the result of the authentication activity when it is launched for LoginPending.
     * RESULT_OK finishes this screen; any other result counts as the user backing out to the
     * welcome screen.
     */
    private val signInRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                finish()
            } else {
                PageTracker.trackBackPageNavigation()
            }
        }

    /**
     * Assigned in initTrueCallerSdk during onCreate and read by the welcome screen's sign-in
     * callback, so it must be set before that callback runs.
     */
    internal lateinit var trueCallerHelper: TrueCallerHelper

    /**
     * Stays null until composition reads the login status: false for LoginPending, true for the
     * logged-in states, untouched for null.
     */
    open var isUserLoggedIn: Boolean? = null

    /**
     * Starts false and is only switched on by the welcome screen's config callback, so until
     * remote config answers, sign-in goes to the authentication activity.
     */
    var isTrueCallerEnabled = false


    /**
     * When the deferred-data preference flag is set, both the Branch and the Facebook lookups are
     * started and each may save a country on its own. Otherwise a stored country is reused, or the
     * network country is read if none is stored.
     */
    override fun onStart() {
        super.onStart()
        if (PersistentDataPreference.fetchDeferredData(this)) {
            fetchBranchDeferredData()
            fetchFaceBookDeferredData()
        } else {
            lifecycleScope.launch {
                val countryIso = userDataStore.getCountry()
                if (countryIso.isNullOrBlank()) {
                    fetchNetworkCountry()
                } else {
                    setCountry(countryIso)
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lambda is re-read by the splash API, so flipping keepOnScreen is enough to dismiss
        // it.
        installSplashScreen().setKeepOnScreenCondition { keepOnScreen }
        setContent {
            YariTheme {
                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Starts null, which matches the empty else branch below, so nothing but the
                    // splash shows until the status is loaded.
                    val loginStatus = remember { mutableStateOf<LoginStatus?>(null) }
                    val scope = rememberCoroutineScope()

                    // Keyed on Unit so the status is read once per composition, not on every
                    // recomposition.
                    LaunchedEffect(Unit) {
                        loginStatus.value = userDataStore.getLoginStatus()
                        keepOnScreen = false
                    }

                    when (loginStatus.value) {
                        // Only the pending state shows UI: a nav graph with the welcome screen as
                        // its start and slide transitions (500 ms) for push and pop.
                        LoginStatus.LoginPending -> {
                            isUserLoggedIn = false
                            val navController: NavHostController = rememberNavController()

                            NavHost(
                                navController = navController,
                                startDestination = Screen.WelcomeScreen.route,
                                modifier = Modifier.fillMaxSize(),
                                enterTransition = {
                                    slideIntoContainer(
                                        AnimatedContentTransitionScope.SlideDirection.Start,
                                        tween(500)
                                    )
                                },
                                exitTransition = {
                                    slideOutOfContainer(
                                        AnimatedContentTransitionScope.SlideDirection.Start,
                                        tween(500)
                                    )
                                },
                                popEnterTransition = {
                                    slideIntoContainer(
                                        AnimatedContentTransitionScope.SlideDirection.End,
                                        tween(500)
                                    )
                                },
                                popExitTransition = {
                                    slideOutOfContainer(
                                        AnimatedContentTransitionScope.SlideDirection.End,
                                        tween(500)
                                    )
                                },
                            ) {
                                composable(Screen.WelcomeScreen.route) { _ ->
                                    WelcomeScreen(
                                        modifier = Modifier.fillMaxSize(),
                                        authViewModel = authViewModel,
                                        {
                                            // Both the remote flag and the installed app are
                                            // required; otherwise the authentication activity
                                            // opens with the back stack kept so its result can
                                            // come back through signInRequest.
                                            if (isTrueCallerEnabled && trueCallerHelper.isTrueCallerAvailable()) {
                                                trueCallerHelper.openTrueCallerAuthFlow()
                                            } else {
                                                openAuthActivity(
                                                    clearBackStack = false,
                                                    loginStatus = LoginStatus.LoginPending
                                                )
                                            }
                                        },
                                        {
                                            // The status is saved before the activity opens, so
                                            // the next launch routes straight to the logged-in
                                            // branch below.
                                            scope.launch {
                                                AnalyticsHelper.trackLogin(loginType = "google")
                                                userDataStore.saveLoginStatus(LoginStatus.LoggedInViaGmail)
                                                openAuthActivity(loginStatus = LoginStatus.LoggedInViaGmail)
                                            }
                                        },
                                        {
                                            scope.launch {
                                                AnalyticsHelper.trackLogin(loginType = "guest")
                                                userDataStore.saveLoginStatus(LoginStatus.LoggedInAsGuest)
                                                openAuthActivity(loginStatus = LoginStatus.LoggedInAsGuest)
                                            }
                                        },
                                        {
                                            scope.launch {
                                                AnalyticsHelper.trackLogin(loginType = "true_caller")
                                                userDataStore.saveLoginStatus(LoginStatus.LoggedInViaMobile)
                                                openAuthActivity(loginStatus = LoginStatus.LoggedInViaMobile)
                                            }
                                        },
                                        { configResponse ->
                                            isTrueCallerEnabled =
                                                configResponse?.enableTrueCallerLogin
                                                    ?: false
                                        },
                                        {
                                            // Terms and privacy are pushed on the same nav
                                            // controller, and their back press pops back to the
                                            // welcome screen.
                                            navController.navigate(Screen.Terms.route)
                                        },
                                        {
                                            navController.navigate(Screen.Privacy.route)
                                        }
                                    )
                                }

                                composable(Screen.Terms.route) {
                                    YariWebView(
                                        Urls.TermsUrl,
                                        MoreOption.Terms.label,
                                        hiltViewModel<MainViewModel>(),
                                        onBackPress = {
                                            navController.popBackStack()
                                        }
                                    )
                                }

                                composable(Screen.Privacy.route) {
                                    YariWebView(
                                        Urls.PrivacyUrl,
                                        MoreOption.Privacy.label,
                                        hiltViewModel<MainViewModel>(),
                                        onBackPress = {
                                            navController.popBackStack()
                                        }
                                    )
                                }

                            }
                        }

                        // A stored logged-in status skips the welcome UI; openAuthActivity uses
                        // its default clearBackStack, so this activity finishes.
                        LoginStatus.LoggedInViaGmail -> {
                            isUserLoggedIn = true
                            openAuthActivity(loginStatus = LoginStatus.LoggedInViaGmail)
                        }

                        LoginStatus.LoggedInViaMobile -> {
                            isUserLoggedIn = true
                            openAuthActivity(loginStatus = LoginStatus.LoggedInViaMobile)
                        }

                        // Only a completed profile goes straight to the main screen.
                        LoginStatus.ProfileComplete -> {
                            isUserLoggedIn = true
                            openMainActivity()
                        }

                        LoginStatus.LoggedInAsGuest -> {
                            isUserLoggedIn = true
                            openAuthActivity(
                                loginStatus = LoginStatus.LoggedInAsGuest
                            )
                        }

                        else -> {
                            //NoOp
                        }
                    }
                }
            }
        }

        // Runs after setContent, using the entrySource a subclass may override.
        AppEntryDataHelper.setUpTracking(this, entrySource)
        trackAppInstalled()
        // Assigns trueCallerHelper, which the welcome screen's Truecaller path depends on.
        initTrueCallerSdk()

    }

    /**
     * Defaults to organic; subclasses override it to tag their entry source for tracking.
     */
    open val entrySource: Source
        get() = Source.Organic

    /**
     * Passes the status to the authentication activity as the "loginStatus" extra. Only
     * LoginPending is launched for a result, so only that case reaches signInRequest's callback.
     * With clearBackStack true this screen finishes right away; with false it stays beneath to
     * receive the result.
     */
    internal fun openAuthActivity(clearBackStack: Boolean = true, loginStatus: LoginStatus) {
        val intent = Intent(this, AuthenticationActivity::class.java).apply {
            putExtra("loginStatus", loginStatus)
        }
        if (loginStatus == LoginStatus.LoginPending) {
            signInRequest.launch(intent)
        } else {
            startActivity(intent)
        }
        if (clearBackStack) {
            finish()
        }
    }

    /**
     * Hook that finishes by default; subclasses may do something else.
     */
    open fun actionOnNotRootTask() {
        finish()
    }

    /**
     * A null uri or a uri without a query is ignored; otherwise the raw query is handed to
     * Mixpanel and kept in persistent preferences.
     */
    private fun saveUtmParams(uri: Uri?) {
        if (uri != null) {
            val split = uri.query?.split("&")
            if (split != null) {
                // Looks for a utm_ parameter; the query is stored either way
                for (param in split) {
                    if (param.startsWith("utm_")) {
                        break
                    }
                }
                MixpanelHelper.initUtmParams(uri.query)
                PersistentDataPreference.saveUtmQuery(this, uri.query)
            }
        }
    }

    /**
     * Opens a Branch session with the launch intent's data. An error is logged and falls back to
     * the network country; no link properties fall back the same way.
     */
    private fun fetchBranchDeferredData() {
        Branch.sessionBuilder(this).withCallback { branchUniversalObject, linkProperties, error ->

            if (error != null) {
                CrashlyticsLogger.addKey("branch-error-type", "deferred-deeplink")
                CrashlyticsLogger.logException(RuntimeException(error.message))
                fetchNetworkCountry()
            } else if (linkProperties != null) {
                val feature = linkProperties.feature
                val channel = linkProperties.channel
                val campaign = linkProperties.campaign
                val tags = linkProperties.tags
                // Falls back to a fixed default path when the link carries no deeplink path.
                val deeplinkPath =
                    linkProperties.controlParams.getOrDefault(
                        "\$deeplink_path",
                        "https://www.welcome-app.example/"
                    )
                // An absent utm_country yields "", which setCountry turns into a network-country
                // lookup.
                val country = linkProperties.controlParams.getOrDefault("utm_country", "")
                setCountry(country)
                // Deep-link path, "?", then the query string built from the link's feature,
                // channel, campaign and tags; it is saved as the deferred URL for later use.
                val url = deeplinkPath + "?" + AppEntryDataHelper.initUtmParams(
                    this@WelcomeScreenActivity,
                    feature,
                    channel,
                    campaign,
                    tags,
                    null
                )

                PersistentDataPreference.setDeferredUrl(this@WelcomeScreenActivity, url)
            } else {
                fetchNetworkCountry()
            }
        }
            .withData(this.intent.data).init()
    }

    /**
     * Only a link with a target uri counts; its query is saved as UTM data and the uri itself is
     * stored as the deferred URL.
     */
    private fun fetchFaceBookDeferredData() {
        AppLinkData.fetchDeferredAppLinkData(this) { link ->
            if (link != null && link.targetUri != null) {
                saveUtmParams(link.targetUri)
                // Reads the country from MixpanelHelper after saveUtmParams has passed it the
                // query.
                setCountry(MixpanelHelper.country)

                PersistentDataPreference.setDeferredUrl(
                    this@WelcomeScreenActivity, link.targetUri.toString()
                )

            } else {
                fetchNetworkCountry()
            }
        }
    }

    /**
     * Chooses the deferred-data activity or the main activity. With addIntentData the launch
     * intent's data is forwarded and its query saved as UTM data. This screen always finishes
     * afterwards.
     */
    open fun openHomeActivity(
        addIntentData: Boolean = false,
        openDeferredDataActivity: Boolean = false
    ) {
        val intent =
            Intent(
                this,
                if (openDeferredDataActivity) DeferredDataActivityV2::class.java else MainActivityV2::class.java
            )
        if (addIntentData) {
            intent.data = this.intent.data
            saveUtmParams(this.intent.data)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Empty hooks for subclasses that react to the login result.
     */
    open fun onLoginResultSuccess(openDeferredDataActivity: Boolean = false) {}

    open fun onLoginResultFailure() {}

    /**
     * Default keeps the splash finite; subclasses may override it.
     */
    open fun showSplashInfinite(): Boolean {
        return false
    }

    open fun openMainActivity() {
        startActivity(Intent(this, MainActivityV2::class.java))
        finish()
    }

    /**
     * The preference flag makes the install event fire only once: the first run sets the flag and
     * tracks, later runs see it set and skip.
     */
    private fun trackAppInstalled() {
        if (!PersistentDataPreference.trackAppInstalled(this)) {
            PersistentDataPreference.updateAppInstalled(this)
            AnalyticsHelper.trackAppInstalled()
        }
    }

    private fun initTrueCallerSdk() {
        // On success the authorization code goes to the auth view model for sign-in. On failure
        // the error is logged and the user falls back to the authentication activity with this
        // screen kept. The verification code is stored in the view model, where the sign-in step
        // can use it.
        trueCallerHelper = TrueCallerHelper(this, object : TrueCallerHelper.TrueCallerCallback {
            override fun onSuccess(tcOAuthData: TcOAuthData) {
                authViewModel.trueCallerSignIn(tcOAuthData.authorizationCode)
            }

            override fun onFailure(tcOAuthError: TcOAuthError?) {
                // A null error still logs, using a fixed message.
                CrashlyticsLogger.logException(
                    RuntimeException(
                        tcOAuthError?.errorMessage ?: "Truecaller login failed"
                    )
                )
                openAuthActivity(clearBackStack = false, loginStatus = LoginStatus.LoginPending)
            }

            override fun onVerificationCodeGenerated(code: String) {
                authViewModel.setTrueCallerCodeVerifier(code)
            }
        })

        trueCallerHelper.initSdk()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code used by the Truecaller SDK
        if (requestCode == 100) {
            TcSdk.getInstance().onActivityResultObtained(this, requestCode, resultCode, data)
        }
    }

    private fun fetchNetworkCountry() {
        // If the telephony service cannot be reached the fallback code "in" is used; an empty
        // network ISO is handled by setCountry instead.
        val countryCode = try {
            val manager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager

            manager.networkCountryIso
        } catch (e: Exception) {
            "in"
        }
        // false stops setCountry from calling back here, so a blank result ends in the fallback
        // rather than looping.
        setCountry(countryCode, false)
    }

    /**
     * Blank input with the flag set defers to fetchNetworkCountry, which calls back with the flag
     * false. Example: setCountry("") → fetchNetworkCountry → empty ISO → setCountry("", false) →
     * saves "in". A non-blank code is saved to the data store and passed to the auth view model in
     * a lifecycle coroutine.
     */
    private fun setCountry(it: String?, fetchNetworkCountry: Boolean = true) {
        if (it.isNullOrBlank() && fetchNetworkCountry) {
            fetchNetworkCountry()
        } else {
            val country = if (it.isNullOrBlank()) "in" else it
            lifecycleScope.launch {
                userDataStore.saveCountry(country)
                authViewModel.setCountry(country)
            }
        }
    }

    /**
     * Default treats the session as organic; subclasses for attributed entries may override it.
     */
    open fun isOrganicAppSession(): Boolean {
        return true
    }
}
