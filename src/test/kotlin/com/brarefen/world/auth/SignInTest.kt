/*
 * Drives each sign-in path through the real activities against the stub backend. The paths are
 * phone with the OTP typed or read from an SMS broadcast, Google and Truecaller from the welcome
 * screen, and guest. It also covers profile completion and the heartbeat and token refresh that
 * follow sign-in. Tests check what the screens show and also what the backend saw, through sent,
 * otpFor and userIdOf. Setup starts the stub server and makes ArchTaskExecutor treat every thread
 * as main until end. Stored status, tokens and session ids are read through offMain.
 */
package com.brarefen.world.auth

import com.brarefen.world.offMain
import android.content.Intent
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.YariApplication
import com.brarefen.world.activities.AuthenticationActivity
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.activities.WelcomeScreenActivity
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.main.nextStarted
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.stories.idleUntil
import com.brarefen.world.stories.signInAsGuest
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.truecaller.android.sdk.oAuth.TcSdk
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

/** The sign-in jobs, from the launcher or AuthenticationActivity, against the stub backend and the SDK stand-ins. */
@RunWith(AndroidJUnit4::class)
class SignInTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val backend get() = TestBackend.server

    /**
     * The test's composition runs effects on an unconfined dispatcher, so the navigation that follows the sign-in's
     * DataStore write resumes on the DataStore's thread (on the main thread in the app): let Lifecycle take it there.
     */
    @Before fun start() {
        TestBackend.server
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() { override fun isMainThread() = true })
    }

    /**
     * Setting the delegate back to null returns ArchTaskExecutor to its default executor, so the
     * main-thread override does not outlive the test.
     */
    @After fun end() = ArchTaskExecutor.getInstance().setDelegate(null)

    private fun loginStatus() = offMain { UserDataStore(app).getLoginStatus() }

    /** Taps a welcome-screen option and returns the loginStatus AuthenticationActivity is opened with. */
    private fun welcomeOption(option: Int): LoginStatus? = ActivityScenario.launch(WelcomeScreenActivity::class.java).use {
        compose.click(text(option))
        // The intent started for AuthenticationActivity carries the chosen path as the
        // serializable loginStatus extra. The cast gives null if the extra is missing.
        compose.nextStarted(AuthenticationActivity::class.java.name).getSerializableExtra("loginStatus") as LoginStatus?
    }

    @Test fun aWrongCodeShowsTheErrorAndTheRightOneSignsIn() {
        launchAuth(LoginStatus.LoginPending).use {
            val code = backend.otpFor(compose.enterNewNumber())
            // A wrong code of the same length: the right one plus one, wrapped at a million and
            // padded to six digits. For example, 004211 becomes 004212 and 999999 becomes 000000.
            compose.type("%06d".format((code.toInt() + 1) % 1_000_000))
            compose.click(text(R.string.btn_verify))
            compose.show("The OTP is incorrect or expired")
            compose.type(code)
            compose.click(text(R.string.btn_verify))
            compose.show("Continue")
            // The token is stored after the screen changes, so the test waits until the backend
            // maps it to a user before reading the status.
            idleUntil { backend.userIdOf(storedToken()) != null }
            assertEquals(LoginStatus.LoggedInViaMobile, loginStatus())
        }
    }

    @Test fun aGuestVerifyingANewNumberKeepsItsAccount() {
        signInAsGuest(app)
        // The guest's user id, taken before the number is verified, to compare with the account
        // afterwards.
        val guest = backend.userIdOf(storedToken())
        // the name the guest gave in its profile
        OkHttpClient().newCall(Request.Builder().url(backend.baseUrl() + "user/profile").header("Authorization", storedToken())
            .put("""{"name":"Meera"}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
        launchAuth(LoginStatus.GuestLogin).use {
            compose.type(backend.otpFor(compose.enterNewNumber()))
            compose.click(text(R.string.btn_verify))
            // waitForIdle runs inside the poll so composition keeps settling while the stored user
            // response is checked for isGuest false.
            idleUntil { compose.waitForIdle(); UserSharedPreferenceManager.getUserResponse(app)?.isGuest == false }
            assertEquals("Meera", UserSharedPreferenceManager.getUserResponse(app)?.name)
            // The same user id after verifying means the guest account was upgraded, not replaced
            // by a new one.
            assertEquals(guest, backend.userIdOf(storedToken()))
        }
    }

    @Test fun resendSendsANewCodeOnceTheTimerHasRun() {
        launchAuth(LoginStatus.LoginPending).use {
            compose.enterNewNumber()
            val sends = sent("POST auth/mobile/send_otp")
            // The countdown text is matched as a substring with an empty argument, so it matches
            // whatever seconds it shows. Clicking it before the 30 s have passed must add no send.
            compose.onAllNodesWithText(text(R.string.btn_resend_otp_in, ""), substring = true).onFirst().performClick()
            compose.mainClock.advanceTimeBy(30_000)
            compose.click(text(R.string.btn_resend_otp))
            idleUntil { sent("POST auth/mobile/send_otp") > sends }
            // After the one expected send arrives, settle gives any second send time to show up
            // before the exact count.
            settle()
            assertEquals(sends + 1, sent("POST auth/mobile/send_otp"))
        }
    }

    @Test fun anSmsWithTheCodeFillsItInAndSignsIn() {
        launchAuth(LoginStatus.LoginPending).use {
            val code = backend.otpFor(compose.enterNewNumber())
            // An intent shaped as SmsRetriever delivers it: a success status and a message text
            // containing the code. The app fills the code in from it and signs in.
            val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(bundleOf(
                SmsRetriever.EXTRA_STATUS to Status(CommonStatusCodes.SUCCESS),
                SmsRetriever.EXTRA_SMS_MESSAGE to "Your code is $code"
            ))
            // Broadcast with SmsRetriever's send permission, as the retriever itself sends it.
            app.sendBroadcast(sms, SmsRetriever.SEND_PERMISSION)
            compose.show("Continue")
            idleUntil { backend.userIdOf(storedToken()) != null }
        }
    }

    @Test fun googleSignInIsVerifiedByTheBackend() {
        val verified = sent("POST auth/google/verify_token")
        // The Google option must open AuthenticationActivity with LoggedInViaGmail and cause
        // exactly one verify_token call.
        assertEquals(LoginStatus.LoggedInViaGmail, welcomeOption(R.string.btn_google_login))
        assertEquals(verified + 1, sent("POST auth/google/verify_token"))
        idleUntil { backend.userIdOf(storedToken()) != null }
    }

    @Test fun truecallerSignInIsVerifiedByTheBackend() {
        val verified = sent("POST auth/truecaller/verify_token")
        assertEquals(LoginStatus.LoggedInViaMobile, welcomeOption(R.string.btn_login_mobile))
        assertEquals(verified + 1, sent("POST auth/truecaller/verify_token"))
        idleUntil { backend.userIdOf(storedToken()) != null }
    }

    @Test fun aFailedTruecallerSignInOpensPhoneEntry() {
        // The next Truecaller authorization fails, so the mobile option falls back to phone entry
        // (LoginPending) and no token is stored.
        TcSdk.failNextAuthorization = true
        assertEquals(LoginStatus.LoginPending, welcomeOption(R.string.btn_login_mobile))
        assertEquals("", storedToken())
    }

    @Test fun continueAsGuestSignsInAGuest() {
        assertEquals(LoginStatus.LoggedInAsGuest, welcomeOption(R.string.btn_guest_login))
        idleUntil { backend.userIdOf(storedToken()) != null }
        assertEquals(true, UserSharedPreferenceManager.getUserResponse(app)?.isGuest)
    }

    @Test fun completingTheProfileSendsItAndOpensTheHome() {
        signInAsGuest(app)
        val puts = sent("PUT user/profile")
        launchAuth(LoginStatus.LoggedInViaMobile).use {
            // Counts nodes showing the name text. Continue with an empty name adds the name row's
            // error, one more such node.
            val label = { compose.onAllNodesWithText(text(R.string.name)).fetchSemanticsNodes().size }
            compose.show("Continue")
            val labels = label()
            compose.click("Continue")
            compose.waitUntil(10_000) { label() == labels + 1 } // the name row's error
            compose.type("Meera")
            compose.click("Continue")
            compose.nextStarted(MainActivityV2::class.java.name)
            assertEquals("Meera", UserSharedPreferenceManager.getUserResponse(app)?.name)
            assertEquals(puts + 1, sent("PUT user/profile"))
            // The ProfileComplete write can land after the home is started, so it is polled rather
            // than read once.
            idleUntil { loginStatus() == LoginStatus.ProfileComplete }
        }
    }

    @Test fun theHeartbeatKeepsItsSessionWhileInForeground() {
        signInAsGuest(app)
        launchAuth(LoginStatus.GuestLogin).use { scenario ->
            val heartbeat = (app as YariApplication).heartbeatManager.heartBeatState
            idleUntil { heartbeat.value.peekContent() == 2 }
            val session = offMain { SessionData(app).getSessionId() }
            val beats = sent("POST session/heartbeat")
            // Moves the main looper 15 minutes ahead so the next timed beat falls due. The poll
            // below then waits for its request.
            ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES)
            idleUntil { sent("POST session/heartbeat") > beats }
            // sent with its GR-Session-Identifier, the backend kept the session
            assertEquals(session, offMain { SessionData(app).getSessionId() })
            // Once the activity is only CREATED, another 15 minutes plus settle must add no beat,
            // so the total stays beats + 1.
            scenario.moveToState(Lifecycle.State.CREATED)
            ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES)
            settle()
            assertEquals(beats + 1, sent("POST session/heartbeat"))
        }
    }

    @Test fun theHeartbeatRunsOnAfterTheLauncherHandsOverToTheHome() {
        signInAsGuest(app)
        offMain { UserDataStore(app).saveLoginStatus(LoginStatus.ProfileComplete) }
        // The launcher stays open until the home is launched from the intent it started, then
        // closes. The heartbeat must go on after that close.
        val launcher = ActivityScenario.launch(WelcomeScreenActivity::class.java)
        idleUntil { (app as YariApplication).heartbeatManager.heartBeatState.value.peekContent() == 2 }
        ActivityScenario.launch<MainActivityV2>(compose.nextStarted(MainActivityV2::class.java.name)).use {
            launcher.close()
            val beats = sent("POST session/heartbeat")
            ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES)
            idleUntil { sent("POST session/heartbeat") > beats }
        }
    }

    @Test fun anExpiredAccessTokenIsRefreshedAndTheCallRetried() {
        signInAsGuest(app)
        val old = storedToken()
        backend.expireAccessTokens()
        // Requests before this mark are dropped, so the order below covers only this launch.
        val mark = backend.requests().size
        launchAuth(LoginStatus.GuestLogin).use {
            idleUntil { backend.requests().drop(mark).count { it == "POST /api/session/heartbeat" } == 2 }
            val calls = backend.requests().drop(mark).filter { it == "POST /api/session/heartbeat" || it == "POST /api/auth/refresh" }
            // The first heartbeat fails on the expired token, one refresh follows, and the
            // heartbeat is retried. No other heartbeat or refresh comes in between.
            assertEquals(listOf("POST /api/session/heartbeat", "POST /api/auth/refresh", "POST /api/session/heartbeat"), calls)
            idleUntil { storedToken() != old }
            assertNotNull(backend.userIdOf(storedToken()))
        }
    }
}
