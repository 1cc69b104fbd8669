/*
 * Drives the More tab of MainActivity against TestBackend, signing in through the backend's HTTP
 * API rather than the app's UI. api sends raw OkHttp calls and returns the data object of the
 * reply. signIn turns a login reply into an OtpData stored where the app reads it, and openMore
 * launches the activity and selects the More tab. Tests then click by text, poll with until or
 * nextStarted, and check both the app's stored session and what the backend still accepts. NATIVE
 * graphics and a tall window let the notification test read real pixels.
 */
package com.brarefen.world.more

import com.brarefen.world.offMain
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.AuthenticationActivity
import com.brarefen.world.activities.MainActivity
import com.brarefen.world.activities.Urls
import com.brarefen.world.activities.WelcomeScreenActivity
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.main.navUntil
import com.brarefen.world.models.OtpData
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.stories.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.truecaller.android.sdk.oAuth.TcSdk
import java.util.TimeZone
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The More tab of MainActivity's bottom navigation against the stub backend. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class MoreTabTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** A reply's data, or null when the backend answers with an error. */
    private fun api(method: String, path: String, body: String? = null, token: String? = null): JsonObject? {
        // The body is null when none is given; OkHttp accepts that for GET but rejects it for POST
        // and PUT.
        val request = Request.Builder().url(TestBackend.server.baseUrl() + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", it) } }.build()
        return OkHttpClient().newCall(request).execute().use {
            // Only the data member of a successful reply is returned. Any non-2xx reply gives
            // null, which tests use to show that a token or account no longer works.
            if (it.isSuccessful) JsonParser.parseString(it.body!!.string()).asJsonObject["data"].asJsonObject else null
        }
    }

    /** Signs in on the stub (by mobile, or as a guest) and stores the session where the app reads it. */
    private fun signIn(guest: Boolean = false, status: LoginStatus = LoginStatus.ProfileComplete, refreshToken: String? = null): OtpData {
        // A fresh number on each call, derived from nanoTime, so repeated sign-ins do not collide
        // on the server. For example, a remainder of 123 gives +919000000123.
        val mobile = "+91" + (9_000_000_000L + System.nanoTime() % 999_999_999L)
        val data = if (guest) api("POST", "auth/guest/create", "{}") else {
            api("POST", "auth/mobile/send_otp", """{"mobile":"$mobile"}""")
            // otpFor reads back the code the server issued for that number.
            api("POST", "auth/mobile/verify_otp", """{"mobile":"$mobile","otp":"${TestBackend.server.otpFor(mobile)}"}""")
        }
        val session = Gson().fromJson(data, OtpData::class.java)
        // A given refreshToken replaces the server's in what the app stores. The refused-logout
        // test passes an empty one and keeps a valid access token.
        val stored = OtpData(refreshToken ?: session.refreshToken, session.accessToken, session.tokenType, session.user)
        offMain {
            // Both writes finish before any activity launches, so the app finds this session on
            // start.
            SessionData(app).saveTokens(stored, initHeartBeat = false)
            UserDataStore(app).saveLoginStatus(status)
        }
        // Also stores the reply's user, which later waits read through getUserResponse.
        UserSharedPreferenceManager.saveUserResponse(app, session.user)
        return session
    }

    /**
     * Returns once Your Account is on screen, so callers can click right away; callers close the
     * scenario with use.
     */
    private fun openMore(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenario ->
        scenario.onActivity { it.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.more_navigation }
        compose.waitFor { compose.onAllNodesWithText("Your Account") }
    }

    private fun click(text: String) {
        // Waits for the text to appear, then clicks the first match.
        compose.waitFor { compose.onAllNodesWithText(text) }
        compose.onAllNodesWithText(text).onFirst().performClick()
    }

    /** Waits, letting compose frames and the main looper run, until [done]. */
    private fun until(done: () -> Boolean) {
        // Polls for up to 10 s of wall time; check throws IllegalStateException with "timed out"
        // once past it.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each pass lets Compose and the main looper settle, then sleeps 20 ms so that work
            // off the main thread can progress.
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    private fun nextStarted(className: String): Intent {
        var found: Intent? = null
        until {
            // Each pass takes at most one intent off Robolectric's started-activity queue. A match
            // is kept; a different class is dropped and ends the pass, as does an empty queue.
            // until keeps calling, so other starts are skipped one per pass.
            while (found == null) found = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == className } ?: break
            found != null
        }
        return found!!
    }

    /**
     * Read through offMain, like every SessionData and UserDataStore access in these tests.
     */
    private fun storedRefreshToken() = offMain { SessionData(app).getRefreshToken() }

    @Test fun accountScreenLoadsTheBackendProfileAndSavesEdits() {
        val session = signIn()
        // The name is set on the backend first, so the screen can only show Asha by loading the
        // profile from there.
        api("PUT", "user/profile", """{"name":"Asha"}""", session.getBearerToken())
        openMore().use {
            click("Your Account")
            // The stored user only becomes Asha once the account screen has fetched the profile.
            until { UserSharedPreferenceManager.getUserResponse(app)?.name == "Asha" }
            compose.waitFor { compose.onAllNodes(hasSetTextAction() and hasText("Asha")) }
            // The first editable field is the one replaced, and Ravi must then reach the backend.
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Ravi")
            click(app.getString(R.string.btn_save_changes))
            // Passes only when the backend's profile reads Ravi, showing that the save went out.
            until { api("GET", "user/profile", token = session.getBearerToken())?.get("name")?.asString == "Ravi" }
        }
    }

    @Test fun aBirthDateKeepsItsDayWhenSavedBehindUtc() {
        val zone = TimeZone.getDefault()
        // New York is behind UTC, so midnight UTC on the 20th falls on the evening of the 19th
        // locally. Shown or saved through local time, the day would shift.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val session = signIn()
            // 20 May 2000 as the date picker gives it: midnight UTC
            api("PUT", "user/profile", """{"name":"Asha","external_metadata":{"dobTimeStamp":958780800000}}""", session.getBearerToken())
            openMore().use {
                click("Your Account")
                // The screen must show the UTC day, not the local one.
                compose.waitFor { compose.onAllNodesWithText("20/05/2000") }
                click(app.getString(R.string.btn_save_changes))
                // Saving without edits must send the same day back in date_of_birth.
                until { api("GET", "user/profile", token = session.getBearerToken())?.get("date_of_birth")?.asString == "20/05/2000" }
            }
        } finally {
            // Restored in finally, so the zone cannot leak into later tests even when an assertion
            // fails.
            TimeZone.setDefault(zone)
        }
    }

    @Test fun logoutRevokesTheSessionAndReturnsToTheLauncher() {
        val session = signIn(status = LoginStatus.LoggedInViaGmail)
        openMore().use {
            click(app.getString(R.string.btn_logout))
            nextStarted(WelcomeScreenActivity::class.java.name)
            // An empty refresh token shows that the session was cleared locally.
            assertEquals("", storedRefreshToken())
            assertEquals(LoginStatus.LoginPending, offMain { UserDataStore(app).getLoginStatus() })
            // The server must refuse the old refresh token, so logout also revoked it there.
            assertNull(api("POST", "auth/refresh", """{"refresh_token":"${session.refreshToken}"}"""))
        }
    }

    @Test fun aRefusedLogoutKeepsTheSessionAndTheScreen() {
        // Stores an empty refresh token but keeps the access token; the server's reply message is
        // what the toast shows.
        signIn(refreshToken = "")
        openMore().use {
            click(app.getString(R.string.btn_logout))
            until { ShadowToast.getTextOfLatestToast() == "refresh_token is required" }
            // The access token stays, and so does the More tab's screen.
            assertTrue(offMain { SessionData(app).getAuthToken() }.isNotEmpty())
            compose.onAllNodesWithText("Your Account").onFirst().assertExists()
        }
    }

    @Test fun deletingTheAccountAfterConfirmingRemovesItAndReturnsToTheLauncher() {
        val session = signIn()
        openMore().use {
            click("Your Account")
            click(app.getString(R.string.btn_delete_account))
            // Confirms the dialog. Without this click no delete request is expected, as the cancel
            // test checks.
            click(app.getString(R.string.btn_delete))
            nextStarted(WelcomeScreenActivity::class.java.name)
            assertEquals("", storedRefreshToken())
            // The old token no longer gets a profile, so the account is gone on the server.
            assertNull(api("GET", "user/profile", token = session.getBearerToken()))
        }
    }

    @Test fun cancellingTheDeleteConfirmationKeepsTheAccount() {
        val session = signIn()
        // Counted before the test, because the server's log may already hold deletes from earlier
        // tests.
        val deletes = TestBackend.server.requests().count { it == "POST /api/user/delete_account" }
        openMore().use {
            click("Your Account")
            click(app.getString(R.string.btn_delete_account))
            click(app.getString(R.string.btn_cancel))
            // Lets any request the cancel might trigger go out before counting again.
            compose.waitForIdle()
            assertEquals(deletes, TestBackend.server.requests().count { it == "POST /api/user/delete_account" })
            // The stored refresh token is unchanged, so the session was kept.
            assertEquals(session.refreshToken, storedRefreshToken())
        }
    }

    @Test fun aGuestUpgradesThroughTruecallerFromMore() {
        // The guest's refresh token is kept to show later that the upgrade replaced it.
        val guest = signIn(guest = true, status = LoginStatus.LoggedInAsGuest)
        openMore().use {
            click(app.getString(R.string.btn_continue_with_mobile))
            // Each wait checks a different side: the stored user stops being a guest, the guest
            // message leaves the screen, and a new refresh token is stored.
            until { UserSharedPreferenceManager.getUserResponse(app)?.isGuest == false }
            compose.waitUntil(10_000) { compose.onAllNodesWithText(app.getString(R.string.msg_guest_user)).fetchSemanticsNodes().isEmpty() }
            until { storedRefreshToken().let { it.isNotEmpty() && it != guest.refreshToken } }
        }
    }

    @Test fun aFailedTruecallerSignInFallsBackToTheMobileFlow() {
        signIn(guest = true, status = LoginStatus.LoggedInAsGuest)
        TcSdk.failNextAuthorization = true
        openMore().use {
            click(app.getString(R.string.btn_continue_with_mobile))
            // The fallback is AuthenticationActivity, picked out from whatever else starts.
            val intent = nextStarted(AuthenticationActivity::class.java.name)
            // The loginStatus extra must be GuestLogin, the status the mobile flow is expected to
            // start from.
            assertEquals(LoginStatus.GuestLogin, intent.getSerializableExtra("loginStatus"))
        }
    }

    @Test fun notificationSettingsKeepTheirChoice() {
        signIn()
        openMore().use { scenario ->
            click("Notification Settings")
            // Off is chosen and then the activity is recreated, so the choice must come back from
            // storage rather than from in-memory state.
            click("Off")
            scenario.recreate()
            compose.waitFor { compose.onAllNodesWithText("Off") }
            compose.waitForIdle()
            lateinit var screen: Bitmap
            scenario.onActivity { a ->
                val view = a.window.decorView
                // Draws the whole decor view into a bitmap; NATIVE graphics mode makes that
                // drawing produce real pixels.
                screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
            }
            // The chosen chip is drawn highlighted: compare the fill just inside each chip's left edge.
            val pixel = { text: String ->
                compose.onAllNodesWithText(text).onFirst().fetchSemanticsNode().boundsInWindow.let { screen.getPixel(it.left.toInt() + 8, it.center.y.toInt()) }
            }
            // Only a difference is asserted; the test does not check which colour marks the chosen
            // chip.
            assertNotEquals(pixel("On"), pixel("Off"))
        }
    }

    @Test fun termsAndPrivacyOpenInTheWebView() {
        signIn()
        openMore().use { scenario ->
            click(app.getString(R.string.terms))
            // A var, so the same name can hold the controller again after the second navigation.
            var nav = scenario.navUntil { it.currentDestination?.id == R.id.webViewFragment }
            // The url argument must be exactly the Urls constant.
            assertEquals(Urls.TermsUrl, nav.currentBackStackEntry?.arguments?.getString("url"))
            // Back returns to the More screen so the next link can be clicked.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            click(app.getString(R.string.privacy_policy))
            nav = scenario.navUntil { it.currentDestination?.id == R.id.webViewFragment }
            assertEquals(Urls.PrivacyUrl, nav.currentBackStackEntry?.arguments?.getString("url"))
        }
    }

    @Test fun shareRateAndSupportStartTheirIntents() {
        signIn()
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"))
        // Registers an app for this mailto intent, so Robolectric's package manager reports a
        // handler for it.
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Compose" }
        })
        openMore().use { scenario ->
            val started = mutableListOf<Intent>()
            fun next(action: String): Intent {
                // Collects every activity the activity starts into started, so intents passed over
                // while waiting for one action stay available for later lookups.
                until { scenario.onActivity { a -> shadowOf(a).nextStartedActivity?.let { started += it } }; started.any { it.action == action } }
                return started.first { it.action == action }
            }
            click("Tell A Friend")
            // The share goes through a chooser, and the wrapped intent sits in EXTRA_INTENT.
            val share = next(Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            // The share text must end with the store link for this package.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=${app.packageName}"))
            click("Rate Us")
            // Rate Us must open the exact store page for this package.
            assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", next(Intent.ACTION_VIEW).dataString)
            click("Contact Support")
            assertEquals("mailto:support@mail.example", next(Intent.ACTION_SENDTO).dataString)
        }
    }
}
