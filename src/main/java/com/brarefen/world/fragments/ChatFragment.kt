/*
 * Hosts the chat screen as a Compose-backed fragment: it reads remote config and navigation
 * arguments, hands them with two view models to InitChatScreen, then reacts to one-shot events
 * those view models emit. Payment events from the activity-scoped MainViewModel are turned into
 * analytics calls, server transactions and paywall refreshes. Chat events drive persisted message
 * counts and last-online time, server-event tracking, and short sound and vibration cues.
 * Screenshot blocking follows onResume/onPause, and the audio player is released in onDestroy.
 */
package com.brarefen.world.fragments

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.android.billingclient.api.Purchase
import com.brarefen.world.R
import com.brarefen.world.activities.PaymentEvent
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.InitChatScreen
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.models.Story
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.utils.BillingHelper
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseComposableFragment::class)
open class ChatFragment : Hilt_ChatFragment() {
    /**
     * Shared with the host activity, so payment and paywall events raised elsewhere reach this
     * fragment too.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so chat state lives only as long as the fragment.
     */
    private val chatViewModel: ChatViewModel by viewModels()
    /**
     * Keeps only the most recent player; each playAudio call overwrites it, leaving earlier
     * players to their completion listener.
     */
    private var mediaPlayer: MediaPlayer? = null

    @Inject
    lateinit var remoteConfigUtil: RemoteConfigUtil

    /**
     * Stays null until getRootComposable first runs, then is re-read from remote config on every
     * run.
     */
    private var config: ChatScreenConfig? = null
    private lateinit var billingHelper: BillingHelper

    override fun getPageData(): PageData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The paywall and balance the chat's checks read (the call button's rate, the paywall sheet).
        mainViewModel.paywall()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserver()
    }

    @Composable
    override fun getRootComposable() {
        // This body runs again on each recomposition, so config, the bottom-bar toggle and the
        // relationship id are re-applied each time.
        config = remoteConfigUtil.getObjectFromJson(
            remoteConfigUtil.KEY_CHAT_SCREEN,
            ChatScreenConfig::class.java
        )

        mainViewModel.toggleBottomBar(false)

        chatViewModel.setRelationshipId(arguments?.getString("relationshipId"))

        InitChatScreen(
            mainViewModel,
            chatViewModel,
            config,
            arguments?.getParcelable<Story>("story"),
            arguments?.getBoolean("initVoiceCall") ?: false,
            arguments?.getBoolean("fromCreateCharacter") ?: false,
            requireActivity(),
            allowBackNavigation()
        )
        // Clears the flag after the screen has read it; fragment arguments survive recreation, so
        // without this a rebuilt screen would start the voice call again.
        arguments?.putBoolean("initVoiceCall", false)
    }


    private fun initObserver() {
        mainViewModel.initPayment.observe(viewLifecycleOwner) {
            // peekContent leaves the event unhandled, so the last product is tracked again
            // whenever this observer is re-attached.
            val product = it.peekContent()
            product?.let { prod ->
                AnalyticsHelper.trackBuyNow(
                    chatViewModel.character,
                    chatViewModel.story?.value,
                    prod
                )
            }
        }

        chatViewModel.trackPaymentSuccess.observe(viewLifecycleOwner) {
            // contentIfNotHandled yields null after the first read, so each payment success is
            // tracked once.
            val (character, story, response) = it.contentIfNotHandled ?: return@observe
            response?.also {
                // AdMob rewards are not tracked as payments
                if (!response.isAdMobPlatform) {
                    AnalyticsHelper.trackPaymentSuccess(character, story, response)
                }
            }
        }

        chatViewModel.playAudio.observe(this) {
            val data = it.contentIfNotHandled
            // data.first is an audio resource id and data.second asks for vibration; ids of zero
            // or below are ignored.
            if (data != null && data.first > 0) {
                playAudio(data.first, data.second)
            }
        }

        mainViewModel.paymentEvent.observe(this) {
            val event = it?.contentIfNotHandled ?: return@observe

            when (event) {
                is PaymentEvent.PurchaseCompleted -> {
                    // A Purchase object takes priority; the map form is used only when it is null.
                    // Either way the paywall is reloaded so the balance refreshes.
                    if (event.purchase != null)
                        onPurchaseCompleted(event.purchase)
                    else if (event.purchaseMap != null)
                        onPurchaseCompleted(event.purchaseMap)
                    mainViewModel.paywall()
                }

                is PaymentEvent.PaymentSuccess -> {
                    // The modal is closed before the chat view model handles the response, and the
                    // paywall is reloaded afterwards.
                    mainViewModel.togglePaymentModal(false)
                    chatViewModel.onPaymentSuccess(event.response)
                    mainViewModel.paywall()
                }

                is PaymentEvent.PurchaseCanceled -> onPurchaseCanceled()
                is PaymentEvent.PurchasePending -> onPurchasePending(event.purchase)
                is PaymentEvent.BillingError -> onBillingError(event.errorMessage, event.showErrorMessage)
                is PaymentEvent.FetchPendingTransactionsStarted -> onFetchPendingTransactionsStarted()
                is PaymentEvent.FetchPendingTransactionsComplete -> onFetchPendingTransactionsComplete()
                else -> {}
            }
        }

        chatViewModel.messageSentSuccess.observe(viewLifecycleOwner) {
            if (it.contentIfNotHandled == true) {
                // Increments the stored count and pushes the new total to the shared view model so
                // other screens see it.
                val messageCount = UserSharedPreferenceManager.updateMessageCount(requireContext())
                mainViewModel.updateMessageCount(messageCount)
            }
        }

        chatViewModel.updateLastOnline.observe(viewLifecycleOwner) {
            if (it.contentIfNotHandled == true)
                PersistentDataPreference.updateLastOnlineTimestamp(requireContext())
        }

        // The event source is nullable; if it is null no observer is attached. Each map entry is
        // tracked as its own server event.
        chatViewModel.triggerServerEvents?.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.also { eventMap ->
                if (eventMap.isNotEmpty()) eventMap.forEach { entry ->
                    AnalyticsHelper.trackServerEvent(entry.key, entry.value)
                }
            }
        }
    }


    /**
     * Requires billingHelper to be initialised. AdMob transactions and null or blank tokens are
     * skipped; anything else is consumed by its token.
     */
    private fun consumePurchase(purchaseResponse: TransactionResponse?) {
        val transaction = purchaseResponse?.transaction
        // AdMob transactions have no purchase to consume
        if (transaction?.platform == "admob") return

        val purchaseToken = transaction?.purchaseToken
        if (!purchaseToken.isNullOrBlank()) {
            billingHelper.consumePurchase(purchaseToken)
        }
    }

    override fun onResume() {
        super.onResume()
        // FLAG_SECURE blocks screenshots and hides the chat in the recents view while it is
        // visible; onPause clears it so other screens are unaffected.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    override fun onPause() {
        super.onPause()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        chatViewModel.pauseAudio(false)
    }


    // --------------------------  PAYMENT -----------------------------------

    private fun onPurchaseCompleted(purchase: Purchase?) {
        AnalyticsHelper.trackGooglePaymentSuccess(
            chatViewModel.character,
            chatViewModel.story.value,
            purchase?.products
        )
    }

    /**
     * Only the map's values are reported as products; its keys are ignored.
     */
    fun onPurchaseCompleted(purchase: Map<String, String>) {
        AnalyticsHelper.trackGooglePaymentSuccess(
            chatViewModel.character,
            chatViewModel.story.value,
            purchase.values.toList()
        )
    }

    fun onPurchasePending(purchase: Purchase) {
        AnalyticsHelper.trackPurchasePending(
            purchase.products.joinToString(",")
        )

        // The first product id is sent, or "" if the purchase lists none.
        chatViewModel.transact(
            purchase.purchaseToken,
            purchase.products.getOrNull(0) ?: ""
        )
    }

    fun onPurchasePending(purchase: Map<String, String>) {
        AnalyticsHelper.trackPurchasePending(
            purchase.values.joinToString(",")
        )

        // The whole map is passed on, unlike the Purchase overload, which sends the token and a
        // single product.
        chatViewModel.transact(purchase)
    }

    private fun onPurchaseCanceled() {
        AnalyticsHelper.trackPaymentCancelled(chatViewModel.character, chatViewModel.story.value)
    }

    fun onBillingError(errorMessage: String, showErrorMessage: Boolean) {
        AnalyticsHelper.trackGooglePaymentFailure(errorMessage)
        if (showErrorMessage) Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
    }

    fun onFetchPendingTransactionsComplete() {
        // State codes: 1 while pending transactions are being fetched, 2 once the fetch has
        // finished.
        chatViewModel.setPendingTransactionState(2)
    }

    fun onFetchPendingTransactionsStarted() {
        chatViewModel.setPendingTransactionState(1)
    }

    // --------------------------  PAYMENT -----------------------------------

    private fun playAudio(audioResId: Int, vibrate: Boolean) {
        // MediaPlayer.create returns null if the resource can't be loaded, and the safe calls then
        // skip start and the listener.
        mediaPlayer = MediaPlayer.create(requireActivity(), audioResId)
        mediaPlayer?.start()
        mediaPlayer?.setOnCompletionListener { mp ->
            mp?.release() // Release resources after playback completes
        }
        // Vibrate the device
        if (vibrate) vibrateDevice(200)
    }


    private fun vibrateDevice(duration: Long) {
        // API 31 and above reach the vibrator through VibratorManager; older versions use the
        // deprecated VIBRATOR_SERVICE lookup.
        val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                requireActivity().getSystemService(VibratorManager::class.java)
            vibratorManager?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        // Check if device has vibrator
        vibrator?.let {
            if (it.hasVibrator()) {
                // For example, playAudio passes 200, giving a single 200 ms pulse at the device's
                // default strength.
                val vibrationEffect = VibrationEffect.createOneShot(
                    duration,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
                it.vibrate(vibrationEffect)
            }
        }
    }

    /**
     * Open so subclasses can return false; the value is passed to InitChatScreen.
     */
    open fun allowBackNavigation() = true


    override fun getStatusBarColor() = R.color.yr_50

    override fun onDestroy() {
        super.onDestroy()

        // Releases whichever player playAudio created last, then drops the reference.
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
