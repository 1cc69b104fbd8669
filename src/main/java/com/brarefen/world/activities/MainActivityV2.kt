/*
 * Hosts the main navigation graph and turns mainViewModel events, app links and system callbacks
 * into screen changes, permission prompts, logout, payment checkout and in-app review. onCreate
 * wires things in a fixed order: the force-update observer, the layout, the navigation controller,
 * the action bar, the back handler and the observers, then review and remote-config setup, the
 * daily-reward and notification checks, and last the launch intent, which needs navController to
 * be set. Most navigation passes through navigationHandler, which maps a RouteDetails to one
 * navigation action. Deep link URLs are parsed on the IO dispatcher and then fed back into
 * navigationHandler on the main thread. ViewModel events are read through contentIfNotHandled, so
 * each one is acted on at most once.
 */
package com.brarefen.world.activities

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import com.truecaller.android.sdk.oAuth.TcSdk
import com.brarefen.world.MainNavigationDirections
import com.brarefen.world.MainV2NavigationDirections
import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.AppEntryDataHelper
import com.brarefen.world.analytics.PageSource
import com.brarefen.world.analytics.clevertap.CleverTapHelper
import com.brarefen.world.composables.modals.AppModals
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.databinding.ActivityMainV2Binding
import com.brarefen.world.fragments.ChatFragmentV2Directions
import com.brarefen.world.fragments.MainFragmentDirections
import com.brarefen.world.fragments.MoreFragmentDirections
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
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(PaymentActivity::class)
open class MainActivityV2 : Hilt_MainActivityV2() {

    private lateinit var binding: ActivityMainV2Binding
    /**
     * Set by initNavigationController during onCreate. Back handling, navigationHandler and
     * onSupportNavigateUp all use it, so a route handled before initView runs would fail on this
     * uninitialised property.
     */
    private lateinit var navController: NavController

    /**
     * Built in initActionBar and reused by onSupportNavigateUp, so the toolbar Up arrow and Up
     * navigation share the same set of top-level destinations.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    @Inject
    lateinit var remoteConfigUtil: RemoteConfigUtil
    @Inject
    lateinit var userDataStore: UserDataStore

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires. Only checkNotificationPermission launches it.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                AnalyticsHelper.trackNotificationPermission(true, "home")
                CleverTapHelper.registerForPush()
                createNotificationChannels()
            } else {
                AnalyticsHelper.trackNotificationPermission(false, "home")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The modal is considered only when the pop-up is enabled and the system will
                    // not show a rationale.
                    if (mainViewModel.isNotificationPopUpEnabled() &&
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.POST_NOTIFICATIONS
                        ).not()
                    ) {
                        // Decides whether to show the in-app notification modal after a denial.
                        // With no configured maxLimit the limit is 3: a stored count of 2 shows
                        // the modal, a count of 0 only calls updateNotificationPopupInvoked and
                        // shows nothing, and a count of 5 matches no branch and does nothing.
                        val totalNotificationPopups = PersistentDataPreference.getNotificationPopupCount(this)
                        val maxNotificationPopupLimit = mainViewModel.popUpConfig?.notificationPopup?.maxLimit ?: 3
                        when (totalNotificationPopups) {
                            in 1..maxNotificationPopupLimit -> {
                                mainViewModel.toggleAppNotificationModal(true)
                            }
                            0 -> PersistentDataPreference.updateNotificationPopupInvoked(this)
                        }
                    }
                }
            }
        }

    /**
     * The observer of requestAudioPermission consumes the event before this launches. This
     * callback therefore reads the story with peekContent rather than contentIfNotHandled, and on
     * grant routes to Chat with initVoiceCall set.
     */
    private val audioPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                val story = mainViewModel.requestAudioPermission.value?.peekContent()
                AnalyticsHelper.trackVoiceCallClicked(null, story)
                mainViewModel.setRoute(RouteDetails(RouteType.Chat, story = story, initVoiceCall = true))
            } else {
                Toast.makeText(this, getString(R.string.grant_audio_permission), Toast.LENGTH_SHORT).show()
            }
        }

    /**
     * Calls are ordered so that the binding and navController exist before handleIntent can
     * navigate, and the observers exist before any event they handle is acted on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is inflated, so a FORCE update can still redirect to
        // AppUpdateActivity even though this screen has started building.
        initFireStore()
        binding = ActivityMainV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initInAppReview()
        initRemoteConfigs()
        checkForDailyReward()
        checkNotificationPermission()
        handleIntent(intent)
    }

    private fun initView() {
        initNavigationController()
        initActionBar()
        initBackPress()
        initObserver()
        // Overlays the Compose modals, driven by mainViewModel state, on top of the fragment
        // layout.
        binding.composeViewContainer.setContent {
            AppModals(mainViewModel)
        }
    }
    // initialization of navigation controller
    private fun initNavigationController() {
        val navHostFragment = supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment_main
        ) as NavHostFragment
        navController = navHostFragment.navController
    }

    // initialization of action bar
    private fun initActionBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val topLevelDestinationIds: Set<Int> =
            setOf(
                R.id.stories_navigation,
                R.id.chat_navigation,
                R.id.more_navigation
            )
        // Top-level destinations show no Up arrow. When navigateUp cannot move up, the fallback
        // returns false, so onSupportNavigateUp reports the Up action as not handled.
        appBarConfiguration = AppBarConfiguration(// top level fragments
            topLevelDestinationIds,
            fallbackOnNavigateUpListener = {
                return@AppBarConfiguration false
            }
        )

        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration)
    }

    private fun initBackPress() {
        // The callback is always enabled, so the default system back behaviour never runs while
        // this activity is active. Every device back press records DEVICE_BACK as the page source
        // and then goes through handleBackPress.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    AppEntryDataHelper.initPageSource(PageSource.DEVICE_BACK)
                    handleBackPress()
                }
            }
        )
    }

    private fun handleBackPress() {
        val currentDestinationId = navController.currentDestination?.id
        // On the chat and main fragments, back closes the activity instead of popping the back
        // stack. On any other destination, back pops one entry.
        if (currentDestinationId == R.id.chatFragment || currentDestinationId == R.id.main_fragment) {
            finish()
        } else {
            navController.popBackStack()
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Each route event is consumed once, so a new observer after recreation does not repeat an
        // earlier navigation.
        mainViewModel.routeTo.observe(this) {
            it.contentIfNotHandled?.let { routeDetails ->
                navigationHandler(routeDetails)
            }
        }

        // Back requests that come from the app's own UI share handleBackPress with device back,
        // but record APP_BACK as the page source.
        mainViewModel.onBackAction.observe(this) {
            if (it.contentIfNotHandled == true) {
                AppEntryDataHelper.initPageSource(PageSource.APP_BACK)
                handleBackPress()
            }
        }

        mainViewModel.onUserLogout.observe(this) {
            if (it.contentIfNotHandled == true) onUserLogout()
        }

        mainViewModel.startPayment.observe(this) {
            // The Razorpay order's checkout options; an empty map is the initial value.
            it.contentIfNotHandled?.takeIf { map -> map.isNotEmpty() }?.let { map -> startPayment(map) }
        }

        mainViewModel.enableNotification.observe(this) {
            if (it.contentIfNotHandled == true) checkNotificationPermission()
        }

        mainViewModel.requestAudioPermission.observe(this){
            // Any non-null content triggers the RECORD_AUDIO request. The story itself stays in
            // the event for the launcher callback to peek at.
            if (it.contentIfNotHandled != null) {
                audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)

            }
        }
    }

    /**
     * A null event does nothing. Otherwise the page source is recorded first: ENTRY for deep links
     * and CLICK for everything else. This happens even for routes that fall into the else branch,
     * such as RouteType.None. A Deeplink route sets CLICK here and then sets ENTRY again when
     * handleDeeplink calls back in with the parsed route.
     */
    fun navigationHandler(event: RouteDetails?, isDeeplinkNavigation: Boolean = false) {
        event?.let {
            AppEntryDataHelper.initPageSource(if (isDeeplinkNavigation) PageSource.ENTRY else PageSource.CLICK)
            when (event.routeType) {
                RouteType.Stories -> {
                    navController.navigate(ChatFragmentV2Directions.actionToMainFragment())
                }

                RouteType.Chat -> {
                    // A null relationShipId is passed as an empty string, and missing
                    // initVoiceCall or fromCreateCharacter flags default to false.
                    navController.safeNavigate(MainNavigationDirections.actionStoryFragmentToChatFragment(event.relationShipId.orEmpty(),event.story, event.initVoiceCall ?: false, event.fromCreateCharacter ?: false))
                }
                RouteType.ProfileDetails -> {
                    navController.safeNavigate(
                        MainNavigationDirections.actionChatFragmentToProfileDescriptionFragment(event.character,event.relationShipId))
                }
                RouteType.NotificationSettings -> {
                    navController.safeNavigate(MoreFragmentDirections.actionMoreFragmentToNotificationSettingsFragment())
                }
                RouteType.Video -> navController.safeNavigate(MainNavigationDirections.actionChatFragmentToVideoFragment(event.media, event.videoType))
                RouteType.ZoomImage -> {
                    navController.safeNavigate(MainNavigationDirections.actionProfileDescriptionFragmentToImageZoomFragment(event.imageUrl))
                }
                RouteType.Web -> {
                    navController.safeNavigate(
                        MoreFragmentDirections.actionMoreFragmentToWebViewFragment(event.webUrl,event.title))
                }
                RouteType.Deeplink -> handleDeeplink(event)
                RouteType.VoiceCall ->{
                    navController.safeNavigate(MainNavigationDirections.actionToVoiceFragment(event.relationShipId.orEmpty(), event.character))
                }
                RouteType.ChatV2 -> {
                    navController.safeNavigate(MainV2NavigationDirections.actionClearStackToChatFragment(event.relationShipId.orEmpty()))
                }
                RouteType.ComingStory -> navController.safeNavigate(MainNavigationDirections.actionStoryFragmentToComingStoryFragment(event.story))
                RouteType.Wallet -> {
                    // When popCurrentScreen is true, the current screen is popped before
                    // navigating, so back from the wallet skips the screen that opened it.
                    if (event.popCurrentScreen == true) navController.popBackStack()
                    navController.safeNavigate(MainNavigationDirections.actionToWalletFragment())
                }
                RouteType.TransactionHistory -> navController.safeNavigate(MainNavigationDirections.actionToTransactionHistoryFragment())
                RouteType.Rewards -> navController.safeNavigate(MainNavigationDirections.actionToRewardsFragment())
                RouteType.CreateCharacter -> navController.safeNavigate(MainNavigationDirections.actionToCreateCharacterFragment())
                RouteType.MyProfile -> navController.safeNavigate(MoreFragmentDirections.actionMoreFragmentToMyProfileFragment())
                else -> Unit
            }
        }
    }

    /**
     * Credential state is cleared only for Gmail logins. Any failure there is swallowed, so local
     * data is still cleared and the welcome screen still opens. Clearing the data comes before the
     * screen switch.
     */
    private fun onUserLogout() {
        lifecycleScope.launch {
            if (userDataStore.getLoginStatus() == LoginStatus.LoggedInViaGmail) {
                try {
                    val clearRequest = ClearCredentialStateRequest()
                    CredentialManager.create(this@MainActivityV2).clearCredentialState(clearRequest)
                } catch (e: Exception){
                    // Do nothing
                }
            }
            userDataStore.clearAllData()
            openWelcomeScreen()
        }
    }

    /**
     * Finishing this activity keeps back navigation from returning to the logged-in screen.
     */
    private fun openWelcomeScreen() {
        val intent = Intent(this, WelcomeScreenActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Below API 33 no runtime prompt is needed, and when the permission is already granted nothing
     * happens. A grant leads to the launcher callback, which is the only caller of
     * createNotificationChannels.
     */
    private fun checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Creates a default channel and a stories channel, both at default importance. This is reached
     * only after a grant on API 33 or higher, which satisfies the API level that
     * NotificationChannel needs. Creating a channel whose id already exists again is allowed by
     * the platform.
     */
    private fun createNotificationChannels() {
        val channelId = "default_channel"
        val channelName = "Yari"
        val channelDescription = "Daily updates"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val defaultChannel =
            NotificationChannel(
                channelId,
                channelName,
                importance
            ).apply {
                description = channelDescription
            }

        val storyChannelDescription = "Story updates"
        val storyImportance = NotificationManager.IMPORTANCE_DEFAULT
        val storyChannelId = "stories_channel"
        val storyChannelName = "Stories"
        val storyChannel =
            NotificationChannel(
                storyChannelId,
                storyChannelName,
                storyImportance
            ).apply {
                description = storyChannelDescription
            }

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as
                    NotificationManager
        notificationManager.createNotificationChannel(defaultChannel)
        notificationManager.createNotificationChannel(storyChannel)
    }

    /**
     * Wraps the full URI string in a Deeplink route and handles it as entry navigation. A null URI
     * is ignored.
     */
    fun handleAppLink(appLinkData: Uri?) {
        appLinkData ?: return
        navigationHandler(
            RouteDetails(RouteType.Deeplink,
            url = appLinkData.toString()), isDeeplinkNavigation = true
        )
    }

    private fun handleDeeplink(routeDetails: RouteDetails) {
        lifecycleScope.launch(Dispatchers.IO){
            routeDetails.url?.takeIf { it.isNotBlank() }?.let { url ->
                val segments = Uri.parse(url).path?.removePrefix("/")?.split("/").orEmpty()
                val deeplinkRoute = when(segments.size){
                    1 -> {
                        when (segments.first().lowercase()){
                            "story" -> RouteDetails(RouteType.Stories)
                            else -> RouteDetails(RouteType.None)
                        }
                    }
                    in 2..Int.MAX_VALUE -> {
                        when (segments.first().lowercase()){
                            "story" -> RouteDetails(RouteType.Chat, story = Story(id = segments.last()))
                            "chat" -> RouteDetails(RouteType.Chat, relationShipId = segments.last())
                            else -> RouteDetails(RouteType.None)
                        }
                    }
                    else -> null
                }

                // Navigation must run on the main thread, so the parsed route is handed back from
                // the IO dispatcher.
                withContext(Dispatchers.Main){
                    deeplinkRoute?.let {
                        navigationHandler(it, isDeeplinkNavigation = true)
                    }
                }
            }
        }
    }

    /**
     * Links delivered to an already running instance take the same path as the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        intent?.apply {
            data?.let {
                // The data is cleared before handling, so a second pass over the same Intent
                // object does not navigate again.
                this.data = null
                handleAppLink(it)
            }
        }
    }

    private fun initFireStore() {
        // Only UpdateType.FORCE acts here. It opens the update screen and finishes every activity
        // in the task affinity, and other update types are ignored.
        FirestoreConfig.appUpdateConfigEvent.observe(this) { event ->
            event.contentIfNotHandled?.let {
                if (it == UpdateType.FORCE) {
                    val i = Intent(
                        this,
                        AppUpdateActivity::class.java
                    )
                    startActivity(i)
                    finishAffinity()
                }
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 100 are forwarded to TcSdk. All other results just go
        // through the superclass.
        if (requestCode == 100) {
            TcSdk.getInstance().onActivityResultObtained(this, requestCode, resultCode, data)
        }
    }

    /**
     * Does nothing when the config is missing or disabled. Message-based review takes precedence,
     * and payment-based review is observed only when message-based review is off.
     */
    private fun initInAppReview() {
        val inAppReviewConfig = remoteConfigUtil.getObjectFromJson(
            remoteConfigUtil.KEY_IN_APP_REVIEW_CONFIG, InAppReviewConfig::class.java)
        inAppReviewConfig ?: return

        if (!inAppReviewConfig.enabled) return

        if (inAppReviewConfig.messageBasedReview) {
            mainViewModel.onMessageCountUpdate.observe(this) { event ->
                event.contentIfNotHandled?.let {
                    // With a threshold of 5, counts 6, 11 and 16 trigger the review. A count of 1
                    // never does, because the count must be above 1.
                    if (it > 1 && (it - 1) % inAppReviewConfig.messageCountThreshold == 0)
                        invokeInAppReview()
                }
            }
        }
        else if (inAppReviewConfig.paymentBasedReview) {
            mainViewModel.onPaymentCountUpdate.observe(this) { event ->
                event.contentIfNotHandled?.let {
                    if (it > 1 && (it - 1) % inAppReviewConfig.paymentCountThreshold == 0)
                        invokeInAppReview()
                }
            }
        }
    }

    fun invokeInAppReview() {
        // The review flow is requested only when this preference check passes. After a successful
        // launch it records that the review was invoked.
        if (PersistentDataPreference.invokeAppReview(this)) {
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We got the ReviewInfo object
                    manager.launchReviewFlow(this, task.result)
                    PersistentDataPreference.setInAppInvoked(this)
                } else {
                    // There was some problem, continue regardless of the result.
                    task.exception.run {
                        this as ReviewException
                        CrashlyticsLogger.logException(this)
                    }
                }
            }
        }
    }

    private fun checkForDailyReward () {
        mainViewModel.dailyReward()
    }

    /**
     * A missing rewards config leaves the banner disabled. The pop-up config is passed on as is,
     * even when it is null, and the notification denial handler later reads its maxLimit.
     */
    private fun initRemoteConfigs() {
        val rewardsConfig = remoteConfigUtil.getObjectFromJson(
            remoteConfigUtil.KEY_REWARDS_SCREEN, RewardsConfig::class.java)
        mainViewModel.enableRewardsBanner(enable = rewardsConfig?.enableRewardsBanner ?: false)
        val popUpConfig = remoteConfigUtil.getObjectFromJson(
            remoteConfigUtil.KEY_POP_UP, PopUpConfig::class.java)
        mainViewModel.initPopUpConfig(popUpConfig)
    }

    override fun onResume() {
        super.onResume()
        // Every time the activity resumes, all notifications this app has posted are cleared.
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }
}
