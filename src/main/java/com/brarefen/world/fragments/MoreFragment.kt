/*
 * Builds the "more" menu screen as a Compose root inside a fragment. Each menu option becomes
 * either a route request on the activity-scoped MainViewModel or an outgoing intent for sharing,
 * rating or emailing support. Login runs one of two ways. TrueCallerHelper drives a Truecaller
 * OAuth flow and its callbacks pass the code verifier and authorization code to AuthViewModel;
 * otherwise AuthenticationActivity is launched for a result. The helper is only assigned in
 * onViewCreated, so openAuthActivity depends on the view having been created first. Share requests
 * arrive as a one-shot event that is observed on the view lifecycle.
 */
package com.brarefen.world.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.truecaller.android.sdk.oAuth.TcOAuthData
import com.truecaller.android.sdk.oAuth.TcOAuthError
import com.brarefen.world.R
import com.brarefen.world.activities.AuthenticationActivity
import com.brarefen.world.activities.Urls
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.MoreOption
import com.brarefen.world.composables.screens.MoreOptionsScreen
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.CrashlyticsLogger
import com.brarefen.world.utils.TrueCallerHelper
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil
import com.brarefen.world.utils.remoteConfig.data.WelcomeScreenConfig
import com.brarefen.world.viewModels.AuthViewModel
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Hilt generates Hilt_MoreFragment as a subclass of BaseComposableFragment, so this class inherits
 * the composable fragment behaviour through that generated parent.
 */
@AndroidEntryPoint(BaseComposableFragment::class)
class MoreFragment : Hilt_MoreFragment() {

    /**
     * Hilt fills this in when the fragment attaches, which is before getRootComposable reads from
     * it.
     */
    @Inject
    lateinit var remoteConfigUtil: RemoteConfigUtil

    /**
     * Shared with the host activity, so routes and login status set here live in the same instance
     * the activity uses.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()
    private val authViewModel by viewModels<AuthViewModel>()
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var trueCallerHelper: TrueCallerHelper

    @Composable
    override fun getRootComposable() {
        val context = requireContext()
        // Runs every time this composable recomposes, so login status is refreshed on each pass
        // and not only once.
        mainViewModel.setUserLoginStatus(context)
        val modifier = Modifier
            .fillMaxSize()
            .background(yrWhite)

        // Web options carry a URL and a localized title; the other route options pass only a route
        // type.
        val onGoToMyProfile: (MoreOption) -> Unit = { option ->
            when (option) {
                MoreOption.Rewards -> mainViewModel.setRoute(
                    RouteDetails(
                        routeType = RouteType.Rewards
                    )
                )

                MoreOption.Account -> mainViewModel.setRoute(
                    RouteDetails(
                        routeType = RouteType.MyProfile
                    )
                )

                MoreOption.NotificationSettings -> mainViewModel.setRoute(
                    RouteDetails(
                        routeType = RouteType.NotificationSettings
                    )
                )

                MoreOption.Terms -> mainViewModel.setRoute(
                    RouteDetails(
                        routeType = RouteType.Web,
                        webUrl = Urls.TermsUrl,
                        title = requireContext().getString(R.string.terms)
                    )
                )

                MoreOption.Privacy -> mainViewModel.setRoute(
                    RouteDetails(
                        routeType = RouteType.Web,
                        webUrl = Urls.PrivacyUrl,
                        title = requireContext().getString(R.string.privacy_policy)
                    )
                )

                // Only asks the view model; the chooser itself opens from the shareAppLink
                // observer in onViewCreated.
                MoreOption.Share -> mainViewModel.shareYariLink()
                MoreOption.RateUs -> redirectToPlaystore()
                MoreOption.Support -> openContactSupportEmail()
            }
        }

        // Read from remote config on every composition and handed to the screen as its welcome
        // configuration.
        val welcomeScreenConfig = remoteConfigUtil.getObjectFromJson(
            key = remoteConfigUtil.KEY_WELCOME_SCREEN,
            className = WelcomeScreenConfig::class.java
        )

        // Google and Truecaller logins completed inside the screen go straight to
        // onGuestLoginComplete. A mobile login request goes through openAuthActivity, which picks
        // Truecaller or the auth screen.
        MoreOptionsScreen(
            modifier = modifier,
            mainViewModel = mainViewModel,
            authViewModel = authViewModel,
            config = welcomeScreenConfig,
            optionClick = onGoToMyProfile,
            mobileLoginRequest = { isTrueCallerEnabled ->
                openAuthActivity(isTrueCallerEnabled)
            },
            googleLoginIn = { onGuestLoginComplete(LoginStatus.LoggedInViaGmail) },
            trueCallerLogin = { onGuestLoginComplete(LoginStatus.LoggedInViaMobile) },
            logout = { mainViewModel.logoutUser() }
        )
    }

    /**
     * Registered as a property initializer so registration happens while the fragment is being
     * created, as the Activity Result API requires. Only RESULT_OK counts as a login; a cancelled
     * auth screen changes nothing.
     */
    private val guestLoginInRequest = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            onGuestLoginComplete(LoginStatus.LoggedInViaMobile)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The == true check treats null and false alike. The chooser therefore opens only when the
        // event yields true, and not again for an event already handled.
        mainViewModel.shareAppLink.observe(viewLifecycleOwner) { consumable ->
            if (consumable.contentIfNotHandled == true) {
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, appLink)
                    putExtra(Intent.EXTRA_SUBJECT, "Yari App Link")
                    type = "text/plain"
                }
                // A null title lets the system chooser use its default heading.
                startActivity(Intent.createChooser(intent, null))
            }
        }
        trueCallerHelper = TrueCallerHelper(
            requireActivity(),
            object : TrueCallerHelper.TrueCallerCallback {
                override fun onSuccess(tcOAuthData: TcOAuthData) {
                    authViewModel.trueCallerSignIn(tcOAuthData.authorizationCode)
                }

                // When the error has no message, the localized failure string is logged instead.
                // The user is then sent to the regular auth screen with Truecaller disabled, so a
                // Truecaller failure never leaves them without a login path.
                override fun onFailure(tcOAuthError: TcOAuthError?) {
                    CrashlyticsLogger.logException(
                        RuntimeException(
                            tcOAuthError?.errorMessage ?: requireContext().
                            getString(R.string.error_truecaller_login_failed)
                        )
                    )
                    openAuthActivity(false)
                }

                override fun onVerificationCodeGenerated(code: String) {
                    authViewModel.setTrueCallerCodeVerifier(code)
                }
            }
        )
        // The SDK is initialized right after the helper is built, before any auth flow can be
        // opened.
        trueCallerHelper.initSdk()
    }

    private fun openContactSupportEmail() {
        val context = requireContext()
        val recipient = "support@mail.example"
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$recipient")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        }

        // Checks first that some app can handle the mailto intent, because startActivity would
        // throw if none could.
        if (emailIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(emailIntent)
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.no_email_app_found), 
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun redirectToPlaystore() {
        val context = requireContext()
        // Any failure to start the store intent, such as no app handling the URL, is shown as a
        // toast instead of crashing.
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
            )
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(
                context,
                context.getString(R.string.error_opening_store), 
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Recomputed on each read. The promo text ends with a space, so the result is that text
     * followed directly by the store URL built from this app's package name.
     */
    private val appLink: String
        get() {
            val shareUrl = "\u2728 Discover Yari! \uD83C\uDFAE Chat with AI characters, " +
                    "explore thrilling stories, and live out your fantasies. " +
                    "Download Yari now and experience next-level conversations! \uD83D\uDD79\uFE0F\u2728 "
            val uri = Uri.parse(
                "https://play.google.com/store/apps/details?id=${requireContext().packageName}"
            )
            return "$shareUrl$uri"
        }

    /**
     * Syncs the session first and then refreshes the shared login status, so the screen reflects
     * the new session.
     */
    private fun onGuestLoginComplete(loginStatus: LoginStatus) {
        authViewModel.syncSessionOnLogin()
        mainViewModel.setUserLoginStatus(requireContext())
    }

    /**
     * The more screen shows no back navigation.
     */
    override fun hasBackNavigation(): Boolean {
        return false
    }

    // Uses the Truecaller flow when requested and available, otherwise the regular auth screen
    private fun openAuthActivity(
        isTrueCallerEnabled: Boolean,
        loginStatus: LoginStatus = LoginStatus.GuestLogin
    ) {
        // Truecaller is used only when it was requested and the helper reports it available;
        // otherwise the auth screen opens with the given login status, GuestLogin by default.
        if (isTrueCallerEnabled && trueCallerHelper.isTrueCallerAvailable()) {
            trueCallerHelper.openTrueCallerAuthFlow()
        } else {
            val intent = Intent(requireContext(), AuthenticationActivity::class.java).apply {
                putExtra("loginStatus", loginStatus)
            }
            guestLoginInRequest.launch(intent)
        }
    }

    /**
     * Tags this page as "more" for analytics.
     */
    override fun getPageData(): PageData? {
        return PageData(type = "more")
    }
}
