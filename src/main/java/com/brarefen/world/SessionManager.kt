/*
 * Keeps a periodic session heartbeat running while any activity of the app is visible, using
 * activity lifecycle callbacks. The first started activity registers Firestore listeners and loads
 * or creates the advertising id. A resume sends a heartbeat with device details when no heartbeat
 * has succeeded in the last 15 minutes. Each heartbeat queues the next one 15 minutes later, and
 * the stop of the last visible activity ends that chain. Results update sessionId, the stored
 * session data, Mixpanel and the code held in heartBeatState.
 */
package com.brarefen.world

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.brarefen.world.analytics.AppEntryDataHelper
import com.brarefen.world.analytics.mixpanel.MixpanelHelper
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.data.SessionData
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.HeartBeatResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import com.brarefen.world.utils.Event
import com.brarefen.world.utils.firestore.FirestoreConfig
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class SessionManager @Inject constructor(
    apiService: NetworkService,
    val sessionData: SessionData
) : Application.ActivityLifecycleCallbacks, CoroutineScope by MainScope() {
    private val heartbeatFunction: suspend (HashMap<String, Any>) -> Unit =
        { params ->
            if (appInForeground) {
                try {
                    // The params map is copied before it is sent. A null sessionId is sent as an
                    // empty string.
                    handleHeartBeatResponse(apiService.getSessionHeartBeat(HashMap(params), sessionId.orEmpty()))
                } catch (exception: Exception) {
                    // The next heartbeat is scheduled regardless of the failure
                } finally {
                    // The next heartbeat is queued only after this call returns or throws, so
                    // calls never overlap. The stop of the last visible activity cancels the
                    // queued job, which ends the 15-minute chain.
                    heartbeatJob?.cancel()
                    heartbeatJob = launch {
                        delay(TimeUnit.MINUTES.toMillis(15))
                        heartBeatState.value = Event(1)
                        // Queued heartbeats use the default empty map, so only the heartbeat
                        // started from a resume carries the device details.
                        scheduleHeartBeat()
                    }
                }
            }
        }
    /**
     * Counts activities that have started and not yet stopped. A value of zero means the app is in
     * the background.
     */
    private var visibleActivities = 0
    private var heartbeatJob: Job? = null
    private var sessionId: String? = null
    private var appInForeground: Boolean = false
    /**
     * Zero means no heartbeat has succeeded yet. This value is set only by a successful response.
     */
    private var lastHeartBeatApiCallTime: Long = 0
    /**
     * Set to 1 when the 15-minute timer fires, 2 after a successful response and 3 after a failed
     * one. It starts at 0.
     */
    var heartBeatState: MutableState<Event<Int>> = mutableStateOf(Event(0))

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        appInForeground = true
        // The prefix increment makes this true only on the change from 0 to 1, so registration and
        // the ad id lookup run once per return to the foreground.
        if (++visibleActivities == 1) {
            FirestoreConfig.register()
            launch {
                initAdId(activity)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (initHeartBeat()) {
            scheduleHeartBeat(systemDetail)
        } else {
            // Puts the current code into a new Event, so observers see a change even though no
            // heartbeat is sent.
            heartBeatState.value = Event(heartBeatState.value.peekContent())
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (--visibleActivities == 0) {
            appInForeground = false
            heartbeatJob?.cancel()
            FirestoreConfig.removeRegistrations()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    fun scheduleHeartBeat(params: HashMap<String, Any> = hashMapOf()) {
        launch {
            heartbeatFunction(params)
        }
    }

    fun handleHeartBeatResponse(sessionHeartBeat: NetworkResult<BaseResponse<HeartBeatResponse>>?) {
        when (sessionHeartBeat) {
            is NetworkResult.Success -> {
                launch {
                    // Because only a success sets this time, a resume after a failure can send a
                    // new heartbeat at once.
                    lastHeartBeatApiCallTime = System.currentTimeMillis()
                    val data = sessionHeartBeat.response.data
                    // A response without session data clears sessionId, and later heartbeats send
                    // it empty.
                    sessionId = data?.sessionData?.id
                    sessionData.saveSessionId(sessionId)
                    MixpanelHelper.updateSessionData(
                        sessionId,
                        data?.sessionData?.userId,
                    )
                    heartBeatState.value = Event(2)
                }
            }

            is NetworkResult.Failure,
            is NetworkResult.Exception,
            -> {
                // A null result or any other result type leaves heartBeatState unchanged.
                heartBeatState.value = Event(3)
            }

            else -> {}
        }
    }

    /**
     * Each read builds a new map from the device's Build values.
     */
    private val systemDetail: HashMap<String, Any>
        get() {
            return hashMapOf<String, Any>().apply {
                this["brand"] = Build.BRAND
                this["model"] = Build.MODEL
                this["manufacturer"] = Build.MANUFACTURER
                this["sdk"] = Build.VERSION.SDK_INT
            }
        }

    private fun initHeartBeat(): Boolean {
        return if (lastHeartBeatApiCallTime == 0L) {
            true
        } else {
            // Example: if the last success was at 10:00, a resume at 10:10 gives 600000 ms, which
            // is less than 900000, so no heartbeat is sent. A resume at 10:15 or later sends one.
            System.currentTimeMillis() - lastHeartBeatApiCallTime >= TimeUnit.MINUTES.toMillis(15)
        }
    }

    private suspend fun initAdId(activity: Activity) {
        val adId = PersistentDataPreference.getAdId(activity)
        if (adId.isNullOrBlank()) {
            setAdvertisingId(activity)
            // The id is read back after setAdvertisingId has stored either the platform id or a
            // random UUID.
            PersistentDataPreference.getAdId(activity)?.let { AppEntryDataHelper.initAdvertisementId(it) }
        } else {
            AppEntryDataHelper.initAdvertisementId(adId)
        }
    }

    private suspend fun setAdvertisingId(activity: Activity) {
        try {
            withContext(Dispatchers.IO) {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity)
                // When the returned id is null, a random UUID is stored in its place.
                val adId = adInfo.id ?: UUID.randomUUID().toString()
                PersistentDataPreference.setAdId(activity, adId)
            }
        } catch (e: IOException) {
            val adId = UUID.randomUUID().toString()
            PersistentDataPreference.setAdId(activity, adId)
        } catch (e: Exception) {
            val adId = UUID.randomUUID().toString()
            PersistentDataPreference.setAdId(activity, adId)
        }
    }
}
