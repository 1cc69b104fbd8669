/*
 * Hosts the app's bottom-navigation shell and turns view-model route events, deep links,
 * permission results and remote-config flags into navigation, analytics calls and modals. onCreate
 * wires everything in a fixed order: an update observer, then the layout, navigation controller,
 * toolbar, bottom bar, back handling and LiveData observers, then review, remote-config and reward
 * setup, and finally the launching intent's link. Most screen changes go through
 * navigationHandler, which maps a RouteType to a navigation action. Deep links become a Deeplink
 * route, are parsed off the main thread and come back into navigationHandler as a concrete route.
 * mainViewModel is inherited and shared by the observers, the permission callbacks and the Compose
 * modals.
 */
package com.brarefen.world.activities

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.truecaller.android.sdk.oAuth.TcSdk
import com.brarefen.world.MainNavigationDirections
import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.AppEntryDataHelper
import com.brarefen.world.analytics.PageSource
import com.brarefen.world.analytics.clevertap.CleverTapHelper
import com.brarefen.world.composables.modals.AppModals
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.databinding.ActivityMainBinding
import com.brarefen.world.fragments.ManifestFragmentDirections
import com.brarefen.world.fragments.ManifestGoalsFragmentDirections
import com.brarefen.world.fragments.MoreFragmentDirections
import com.brarefen.world.fragments.RelationsFragmentDirections
import com.brarefen.world.fragments.StoryFragmentDirections
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.utils.CrashlyticsLogger
import com.brarefen.world.utils.firestore.FirestoreConfig
import com.brarefen.world.utils.firestore.UpdateType
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil
import com.brarefen.world.utils.remoteConfig.data.InAppReviewConfig
import com.brarefen.world.utils.remoteConfig.data.PopUpConfig
import com.brarefen.world.utils.remoteConfig.data.RewardsConfig
import com.brarefen.world.utils.safeNavigate
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The annotation's argument names PaymentActivity as the class Hilt_MainActivity extends, so this
 * activity inherits mainViewModel, startPayment and the base initObserver from that chain; it is
 * open so other activities can extend it and override handleAppLink.
 */
@AndroidEntryPoint(PaymentActivity::class)
open class MainActivity : Hilt_MainActivity() {

    /**
     * Injected by Hilt and usable only once super.onCreate has run; it supplies the in-app review,
     * rewards and pop-up configs parsed from JSON.
     */
    @Inject
    lateinit var remoteConfigUtil: RemoteConfigUtil

    /**
     * Read in onUserLogout to pick the login type and then wiped with clearAllData.
     */
    @Inject
    lateinit var userDataStore: UserDataStore

    /**
     * Set in onCreate before initView; navigationHandler, bottom-bar toggling and the Stories and
     * Relations routes all read it, so none of them may run earlier.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Taken from the NavHostFragment in initNavigationController; every route, back press and Up
     * action goes through it.
     */
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started; checkNotificationPermission launches it only on API 33 and above, and
     * only while the permission is missing.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                AnalyticsHelper.trackNotificationPermission(true, "home")
                CleverTapHelper.registerForPush()
                // Channels are created only after a grant, so on this path they exist from the
                // moment notifications are allowed.
                createNotificationChannels()
            } else {
                AnalyticsHelper.trackNotificationPermission(false, "home")
                // Denial follow-up runs only when the view model enables the notification pop-up;
                // the API check guards the POST_NOTIFICATIONS constant, which only exists from API
                // 33.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mainViewModel.isNotificationPopUpEnabled()) {
                    // Check if we should show rationale
                    val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                    // A false rationale right after a denial means the system will not show the
                    // dialog again, so the in-app modal is the only remaining prompt; if a
                    // rationale is due, nothing more happens here.
                    if (!shouldShowRationale) {
                        val count = PersistentDataPreference.getNotificationPopupCount(this)
                        val maxLimit =
                            mainViewModel.popUpConfig?.notificationPopup?.maxLimit ?: 3
                        // With the default limit of 3, stored counts 1, 2 and 3 open the modal and
                        // return, while 4 or more do nothing further; a count of 0 falls through
                        // to the next check.
                        if (count in 1..maxLimit) {
                            mainViewModel.toggleAppNotificationModal(true)
                            return@registerForActivityResult
                        }
                        if (count == 0) {
                            // Only a count of 0 is recorded here, so the first permanent denial
                            // does not show the modal and only updates the stored pop-up state.
                            PersistentDataPreference.updateNotificationPopupInvoked(this)
                        }
                    }
                }
            }
        }
    /**
     * Launched by the requestAudioPermission observer; on a grant it opens the chat route with
     * initVoiceCall set so the chat screen starts a voice call.
     */
    private val audioPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // The observer already took this event through contentIfNotHandled, so peekContent
                // is used to read the story again without needing it unhandled.
                val content = mainViewModel.requestAudioPermission.value?.peekContent()
                AnalyticsHelper.trackVoiceCallClicked(null, content)
                mainViewModel.setRoute(
                    RouteDetails(
                        routeType = RouteType.Chat,
                        story = content,
                        initVoiceCall = true,
                    )
                )
            } else {
                // A denial starts no call and only shows a short toast.
                Toast.makeText(
                    this,
                    getString(R.string.grant_audio_permission),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Toast is the only feedback on denial; no follow-up prompt or settings link is offered.
        intent.getBooleanExtra("FromSignUpScreen", false)
        // In case of App update, we can forcefully update the app
        initFireStore()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView must precede handleIntent, because navigationHandler reads the lateinit
        // navController and binding and would throw if a deep link were routed first.
        initView()
        initInAppReview()
        initRemoteConfigs()
        checkForDailyReward()
        // The launch intent's link is handled last, once navigation and observers are ready; later
        // links arrive through onNewIntent.
        handleIntent(intent)
    }

    private fun initView() {
        // Runs first because the action bar and bottom navigation setup below both need
        // navController.
        initNavigationController()
        initActionBar()
        initNavigationView()
        initBackPress()
        initObserver()
        // Setup Compose view for modals only
        binding.composeViewContainer.setContent {
            // The Compose container renders only AppModals, driven by the same mainViewModel state
            // that the notification launcher toggles.
            AppModals(mainViewModel)
        }
    }

    private fun initNavigationController() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main) as NavHostFragment
        navController = navHostFragment.navController
    }

    private fun initActionBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The three bottom-tab graphs are top-level, so the toolbar shows no Up arrow on them.
        val topLevelDestinations = setOf(
            R.id.stories_navigation,
            R.id.chat_navigation,
            R.id.more_navigation
        )

        // No drawer is attached, and the fallback returns false, so navigateUp reports false when
        // the controller cannot go up.
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    private fun initNavigationView() {
        // Tapping a bottom item navigates to the graph whose id matches the menu item id;
        // navigationHandler relies on this when it sets selectedItemId.
        binding.navView.setupWithNavController(navController)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Delegates to the controller with the same configuration, so top-level rules match the
        // toolbar's.
        return navController.navigateUp(appBarConfiguration)
    }

    private fun initBackPress() {
        // The callback is tied to this activity's lifecycle and is always enabled, so it replaces
        // the default back behaviour on every screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The page source is marked as device back before navigating, so the next screen's
                // analytics sees it; the in-app back in initObserver uses APP_BACK instead.
                AppEntryDataHelper.initPageSource(PageSource.DEVICE_BACK)
                // Back on the story screen closes the activity rather than popping, so the user
                // leaves the app instead of landing on an empty host.
                if (navController.currentDestination?.id == R.id.storyFragment) {
                    finish()
                    return
                }
                navController.popBackStack()
                // Called after the pop so it checks the new current destination.
                bottomBarVisibility()
            }
        })
    }

    /**
     * Chat, profile description and my-profile screens hide the bottom bar and every other
     * destination shows it; with no current destination nothing changes.
     */
    private fun bottomBarVisibility() {
        navController.currentDestination?.id?.let {
            if (it == R.id.chatFragment || it == R.id.profileDescriptionFragment || it == R.id.myProfileFragment) {
                mainViewModel.toggleBottomBar(false)
            } else {
                mainViewModel.toggleBottomBar(true)
            }
        }
    }

    override fun initObserver() {
        // Calls the base observers first, then adds this activity's; each one below reads
        // contentIfNotHandled and acts only on a non-null or true value.
        super.initObserver()
        mainViewModel.apply {
            // Every route event from the view model goes through navigationHandler with the
            // default CLICK page source.
            routeTo.observe(this@MainActivity) {
                it.contentIfNotHandled?.let { route ->
                    navigationHandler(route)
                }
            }

            onBackAction.observe(this@MainActivity) {
                // Anything but a true payload, including an already taken event, is ignored.
                if (it.contentIfNotHandled != true) return@observe
                AppEntryDataHelper.initPageSource(PageSource.APP_BACK)
                navController.popBackStack()
                bottomBarVisibility()
            }

            toggleBottomBarVisibility.observe(this@MainActivity) {
                // The only place the bottom bar's visibility is set; bottomBarVisibility changes
                // it indirectly through toggleBottomBar.
                binding.bottomView.isVisible = it
            }

            onUserLogout.observe(this@MainActivity) {
                if (it.contentIfNotHandled != true) return@observe
                // Qualified call to the activity's private onUserLogout, which is separate from
                // the view-model LiveData of the same name.
                this@MainActivity.onUserLogout()
            }

            startPayment.observe(this@MainActivity) {
                // Null or empty URLs are dropped, so the inherited startPayment only receives a
                // non-empty URL.
                val paymentUrl = it.contentIfNotHandled
                if (!paymentUrl.isNullOrEmpty()) {
                    this@MainActivity.startPayment(paymentUrl)
                }
            }

            enableNotification.observe(this@MainActivity) { enable ->
                if (enable.contentIfNotHandled == true) {
                    // Requests the permission only if missing and only on API 33 and above, so a
                    // true event on older devices does nothing.
                    checkNotificationPermission()
                }
            }

            trackInsufficientBalance.observe(this@MainActivity) {
                val data = it?.contentIfNotHandled
                // The event carries three values; it is skipped when the first is null or blank,
                // and a null second value is sent as 0.
                if (data == null || data.first.isNullOrBlank()) {
                    return@observe
                }

                AnalyticsHelper.trackInsufficientBalance(
                    data.second ?: 0,
                    data.first ?: "",
                    data.third,
                )
            }

            requestAudioPermission.observe(this@MainActivity) {
                if (it.contentIfNotHandled != null) {
                    // The event's content is left for the permission callback, which reads it with
                    // peekContent.
                    audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }

            trackPaymentStatus.observe(this@MainActivity) { paymentStatus ->
                paymentStatus.contentIfNotHandled?.let { payment ->
                    if (payment.transaction?.status == "purchased") {
                        AnalyticsHelper.trackPaymentSuccess(null, null, payment)
                    } else {
                        // Track data for unsuccessful payment
                        AnalyticsHelper.trackPaymentFailure("Payment Status : ${payment.transaction?.status}")
                    }
                }
            }
        }
    }

    internal fun navigationHandler(
        event: RouteDetails?,
        isDeeplinkNavigation: Boolean = false
    ) {
        // A null route does nothing; every other call first records the page source, ENTRY for
        // deep links and CLICK otherwise.
        event ?: return
        AppEntryDataHelper.initPageSource(if (isDeeplinkNavigation) PageSource.ENTRY else PageSource.CLICK)
        when (event.routeType) {
            RouteType.Chat -> {
                // Missing ids default to an empty string and missing flags to false, so the chat
                // action always gets non-null arguments.
                navController.safeNavigate(
                    MainNavigationDirections.actionStoryFragmentToChatFragment(
                        event.relationShipId ?: "",
                        event.story,
                        event.initVoiceCall ?: false,
                        event.fromCreateCharacter ?: false
                    ),
                )
            }

            RouteType.ProfileDetails -> {
                navController.safeNavigate(
                    MainNavigationDirections.actionChatFragmentToProfileDescriptionFragment(
                        event.character,
                        event.relationShipId
                    ),
                )
            }

            RouteType.MyProfile ->
                navController.safeNavigate(
                    MoreFragmentDirections.actionMoreFragmentToMyProfileFragment(),
                )

            RouteType.ManifestGoals ->
                navController.safeNavigate(
                    ManifestFragmentDirections.actionToManifestGoalsFragment(),
                )

            RouteType.ManifestList ->
                navController.safeNavigate(
                    ManifestFragmentDirections.actionManifestFragmentToManifestListFragment(),
                )

            RouteType.Affirmations ->
                navController.safeNavigate(
                    ManifestGoalsFragmentDirections.actionManifestGoalsFragmentToAffirmationFragment(),
                )

            RouteType.NotificationSettings -> navController.safeNavigate(
                MoreFragmentDirections.actionMoreFragmentToNotificationSettingsFragment(),
            )

            RouteType.ZoomImage -> {
                navController.safeNavigate(
                    MainNavigationDirections.actionProfileDescriptionFragmentToImageZoomFragment(
                        event.imageUrl,
                    ),
                )
            }

            RouteType.Web ->
                navController.safeNavigate(
                    MoreFragmentDirections.actionMoreFragmentToWebViewFragment(
                        event.webUrl,
                        event.title
                    ),
                )


            RouteType.None -> {}

            RouteType.Deeplink -> {
                handleDeeplink(event)
            }

            RouteType.Stories -> {
                // Setting the selected item switches the bottom tab through the navigation setup;
                // the explicit navigate runs only if the story screen is not already current, so
                // no second copy is pushed.
                binding.navView.selectedItemId = R.id.stories_navigation
                if (navController.currentDestination?.id != R.id.storyFragment) {
                    navController.safeNavigate(
                        StoryFragmentDirections.actionBackToStoryFragment(),
                    )
                }
                // Re-evaluated after the switch because the tab change may leave a screen that hid
                // the bottom bar.
                bottomBarVisibility()
            }

            RouteType.Relations -> {
                // Same pattern as Stories for the chat tab and the relations screen.
                binding.navView.selectedItemId = R.id.chat_navigation
                if (navController.currentDestination?.id != R.id.relationsFragment) {
                    navController.safeNavigate(
                        RelationsFragmentDirections.actionBackToRelationsFragment(),
                    )
                }
                bottomBarVisibility()
            }

            RouteType.Video -> {
                navController.safeNavigate(
                    MainNavigationDirections.actionChatFragmentToVideoFragment(
                        event.media,
                        event.videoType
                    )
                )
            }

            RouteType.ComingStory -> {
                navController.safeNavigate(
                    MainNavigationDirections.actionStoryFragmentToComingStoryFragment(
                        event.story
                    )
                )
            }

            RouteType.Wallet -> {
                // When the route asks for it, the current screen is popped first, so the wallet
                // replaces it instead of stacking above it.
                if (event.popCurrentScreen == true) {
                    navController.popBackStack()
                }
                navController.safeNavigate(
                    MainNavigationDirections.actionToWalletFragment()
                )
            }

            RouteType.TransactionHistory -> {
                navController.safeNavigate(
                    MainNavigationDirections.actionToTransactionHistoryFragment()
                )
            }

            RouteType.CreateCharacter -> {
                navController.safeNavigate(
                    MainNavigationDirections.actionToCreateCharacterFragment()
                )
            }

            RouteType.VoiceCall -> {
                navController.safeNavigate(
                    MainNavigationDirections.actionToVoiceFragment(
                        event.relationShipId ?: "",
                        event.character
                    )
                )
            }

            RouteType.Rewards -> {
                navController.safeNavigate(MainNavigationDirections.actionToRewardsFragment())
            }

            else -> {}
        }
    }

    /**
     * Runs in lifecycleScope, so it stops if the activity is destroyed before the suspend calls
     * finish.
     */
    private fun onUserLogout() {
        lifecycleScope.launch {
            // Clear the credential state for Credential Manager
            if (userDataStore.getLoginStatus() == LoginStatus.LoggedInViaGmail) {
                // Credential state is cleared only for Gmail logins, and any exception is
                // swallowed so clearing local data and opening the welcome screen always follow.
                try {
                    val credentialManager = CredentialManager.create(this@MainActivity)
                    credentialManager.clearCredentialState(ClearCredentialStateRequest())
                } catch (_: Exception) {
                    // Ignore if clearing fails
                }
            }
            userDataStore.clearAllData()
            openWelcomeScreen()
        }
    }

    private fun openWelcomeScreen() {
        // This activity is finished after the start, so Back from the welcome screen cannot return
        // to the logged-out shell.
        startActivity(Intent(this, WelcomeScreenActivity::class.java))
        finish()
    }

    private fun checkNotificationPermission() {
        // Below API 33 notifications need no runtime permission, so nothing is requested and no
        // channels are created on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = Manifest.permission.POST_NOTIFICATIONS

            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                notificationPermissionLauncher.launch(permission)
            }
        }
    }


    /**
     * Only the permission launcher's granted branch calls this, on API 33 and above, which also
     * satisfies the API 26 requirement for channels; creating a channel again with the same id
     * does not duplicate it.
     */
    private fun createNotificationChannels() {
        // Register default channels
        val defaultChannel = NotificationChannel(
            "default_channel",
            "Yari",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Daily updates"
        }
        val storiesChannel = NotificationChannel(
            "stories_channel",
            "Stories",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Story updates"
        }
        // Both channels go through the same manager; their ids must match the ones used when
        // notifications are posted on them.
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(defaultChannel)
        nm.createNotificationChannel(storiesChannel)
    }

    /**
     * Handles an app link to navigate to the appropriate screen in the app.
     *
     * This method wraps the incoming URI in a deeplink route and
     * delegates to [navigationHandler] to perform the navigation.
     *
     * @param appLinkData The URI representing the deep link to handle.
     */
    open fun handleAppLink(appLinkData: Uri?) {
        // A null URI is ignored; otherwise the link becomes a Deeplink route with the ENTRY page
        // source.
        appLinkData ?: return
        navigationHandler(
            RouteDetails(
                routeType = RouteType.Deeplink,
                url = appLinkData.toString()
            ),
            isDeeplinkNavigation = true
        )
    }

    /**
     * Processes deep links to navigate the user to the appropriate screen
     * within the application based on the link's structure.
     *
     * This function performs the following steps:
     * 1. **URL Validation**: Ensures the URL is not null or blank before processing.
     * 2. **URL Parsing**: Extracts and cleans the path from the URL to identify the target screen.
     * 3. **Routing**: Matches the parsed path segments against predefined routes to
     *    determine the destination.
     * 4. **Navigation**: Triggers navigation to the determined screen on the main thread.
     */
    private fun handleDeeplink(routeDetails: RouteDetails) = lifecycleScope.launch(Dispatchers.IO) {
        // Parsing runs on the IO dispatcher, and a null or blank URL ends the coroutine without
        // navigating.
        val url = routeDetails.url.takeIf { !it.isNullOrBlank() } ?: return@launch
        val routeDeets = url.toUri().path
            ?.removePrefix("/")
            ?.split("/")
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                // One segment picks a tab: /story gives Stories, /chat gives Relations, anything
                // else gives None; path / yields one empty segment and so None.
                if (it.size == 1) {
                    when (it.first().lowercase()) {
                        "story" -> RouteDetails(routeType = RouteType.Stories)
                        "chat" -> RouteDetails(routeType = RouteType.Relations)
                        else -> RouteDetails(routeType = RouteType.None)
                    }
                } else {
                    // Two or more segments open a chat using only the last segment: /story/abc
                    // gives a Story built from abc, /chat/42 gives relationship 42, and /chat/
                    // gives an empty relationship id.
                    when (it.first().lowercase()) {
                        "story" -> RouteDetails(
                            routeType = RouteType.Chat,
                            story = Story(it.last())
                        )

                        "chat" -> RouteDetails(
                            routeType = RouteType.Chat, relationShipId = it.last()
                        )

                        else -> RouteDetails(routeType = RouteType.None)
                    }
                }
            }

        // Navigation switches back to the main thread because NavController and views must be
        // touched there; a null path produces no route and nothing happens.
        withContext(Dispatchers.Main) {
            routeDeets?.let {
                // The deep-link flag is passed again so the concrete route also records ENTRY
                // instead of CLICK.
                navigationHandler(it, isDeeplinkNavigation = true)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Delivers links sent to an activity instance that already exists, through the same path
        // as onCreate.
        this.handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // Intents without data, such as a plain launcher start, are ignored.
        intent?.data ?: return
        val deeplinkUrl = intent.data
        // The data is cleared before routing, so a later handleIntent call on the same Intent
        // object finds nothing and returns early.
        intent.data = null
        handleAppLink(deeplinkUrl)
    }

    private fun initFireStore() {
        FirestoreConfig.appUpdateConfigEvent.observe(this) { event ->
            if (event.contentIfNotHandled == UpdateType.FORCE) {
                startActivity(Intent(this, AppUpdateActivity::class.java))
                finishAffinity()
                return@observe
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 100 are forwarded to TcSdk; all others are handled only
        // by the superclass.
        if (requestCode == 100) {
            TcSdk.getInstance().onActivityResultObtained(this, requestCode, resultCode, data)
        }
    }

    private fun initInAppReview() {
        // Does nothing when the config is missing or unparsable, or disabled; message-based review
        // takes priority and payment-based is used only when the message flag is off.
        val data = remoteConfigUtil.getObjectFromJson(
            remoteConfigUtil.KEY_IN_APP_REVIEW_CONFIG,
            InAppReviewConfig::class.java
        ) ?: return

        if (!data.enabled) return

        if (data.messageBasedReview) {
            // With a threshold of 5, counts 6, 11 and 16 give (count - 1) % 5 == 0 and trigger a
            // review, while count 1 is excluded by count > 1.
            mainViewModel.onMessageCountUpdate.observe(this) { event ->
                event.contentIfNotHandled
                    ?.takeIf { count -> count > 1 && ((count - 1) % data.messageCountThreshold == 0) }
                    ?.let {
                        invokeInAppReview()
                    }
            }
        } else if (data.paymentBasedReview) {
            // Same rule applied to payment counts with their own threshold; with 3, counts 4, 7
            // and 10 trigger a review.
            mainViewModel.onPaymentCountUpdate.observe(this) { event ->
                event.contentIfNotHandled
                    ?.takeIf { count -> count > 1 && ((count - 1) % data.paymentCountThreshold == 0) }
                    ?.let {
                        invokeInAppReview()
                    }
            }
        }
    }

    /**
     * Requests the Google Play In-App Review flow when [PersistentDataPreference]
     * allows it, and logs any failure to Crashlytics.
     */
    internal fun invokeInAppReview() {
        // PersistentDataPreference decides whether a review may be requested now, so threshold
        // hits can be skipped.
        if (!PersistentDataPreference.invokeAppReview(this)) return

        // The request is asynchronous; launchReviewFlow runs only once a ReviewInfo has been
        // obtained.
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()

        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                // Review flow request completed
                manager.launchReviewFlow(this, task.result)
                // Recorded after launching, which the invokeAppReview check can use on later
                // calls.
                PersistentDataPreference.setInAppInvoked(this)
            } else {
                // Log errors without disrupting the user
                val reviewErrorCode = (task.exception as ReviewException?)
                // Failures are logged only and show nothing to the user.
                CrashlyticsLogger.logException(reviewErrorCode!!)
            }
        }
    }

    private fun checkForDailyReward() {
        // Runs on every onCreate; any once-per-day limit has to be enforced inside the view model.
        mainViewModel.dailyReward()
    }

    private fun initRemoteConfigs() {
        val rewardsConfig = remoteConfigUtil.getObjectFromJson(
            remoteConfigUtil.KEY_REWARDS_SCREEN,
            RewardsConfig::class.java
        )
        // A missing config or missing flag turns the rewards banner off.
        mainViewModel.enableRewardsBanner(
            rewardsConfig?.enableRewardsBanner ?: false
        )

        val popUpConfig = remoteConfigUtil.getObjectFromJson(
            remoteConfigUtil.KEY_POP_UP,
            PopUpConfig::class.java
        )
        // Passed through even when null; the notification launcher later reads
        // mainViewModel.popUpConfig and falls back to a limit of 3.
        mainViewModel.initPopUpConfig(popUpConfig)
    }

    override fun onResume() {
        // Every resume removes all of this app's notifications from the tray, whether or not they
        // were opened.
        super.onResume()
        // for remove notification from system tray
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }
}
