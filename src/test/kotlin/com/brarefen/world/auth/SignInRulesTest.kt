/*
 * Checks the client-side sign-in rules against the stub backend's request log. Short numbers and
 * codes must never be sent, and resend allows only three codes. TokenInterceptor must either sign
 * out on a refused refresh or pass a 401 through untouched. The request log is shared and keeps
 * growing across tests, so every count is taken before the steps and compared after them.
 */
package com.brarefen.world.auth

import com.brarefen.world.offMain
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.WelcomeScreenActivity
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.di.NetworkModule
import com.brarefen.world.di.TokenInterceptor
import com.brarefen.world.models.OtpData
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The rules the sign-in jobs rest on: what the phone and OTP screens send, the resend limit, the token refresh. */
@RunWith(AndroidJUnit4::class)
class SignInRulesTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun start() { TestBackend.server }

    @Test fun aShortNumberOrCodeIsRejectedBeforeSending() {
        launchAuth(LoginStatus.LoginPending).use {
            // Only enterNewNumber below should add a send, so the total must end at sends + 1. The
            // five-digit number must add none.
            val sends = sent("POST auth/mobile/send_otp")
            compose.type("98765")
            compose.click(text(R.string.btn_verify))
            compose.show(text(R.string.enter_valid_mobile_number))
            compose.enterNewNumber()
            val verifies = sent("POST auth/mobile/verify_otp")
            compose.type("123")
            compose.click(text(R.string.btn_verify))
            compose.show(text(R.string.valid_otp_error))
            // Runs the main looper so any request the short entries had started would be logged
            // before the counts are read.
            settle()
            assertEquals(sends + 1, sent("POST auth/mobile/send_otp"))
            assertEquals(verifies, sent("POST auth/mobile/verify_otp"))
        }
    }

    @Test fun resendStopsAtThreeCodes() {
        launchAuth(LoginStatus.LoginPending).use {
            compose.enterNewNumber()
            val sends = sent("POST auth/mobile/send_otp")
            // Each round moves the compose clock 30 s so the resend timer has run out before the
            // click. Three rounds give three sends.
            repeat(3) {
                compose.mainClock.advanceTimeBy(30_000)
                compose.click(text(R.string.btn_resend_otp))
            }
            compose.mainClock.advanceTimeBy(30_000)
            // After three resends the limit text is shown. Clicking it must send nothing, so the
            // total stays sends + 3.
            compose.onNodeWithText(text(R.string.otp_limit)).performClick()
            settle()
            assertEquals(sends + 3, sent("POST auth/mobile/send_otp"))
        }
    }

    /** A profile request through the app's OkHttp client, with these tokens stored; returns its status code. */
    private fun profileCall(refreshToken: String, accessToken: String): Int {
        offMain { SessionData(app).saveTokens(OtpData(refreshToken, accessToken, "Bearer"), false) }
        // A fresh client from NetworkModule, with a TokenInterceptor over the same SessionData and
        // UserDataStore, so the call takes the app's own refresh path.
        val client = NetworkModule.provideOkHttp(NetworkModule.provideLoggingInterceptor(), TokenInterceptor(SessionData(app), UserDataStore(app), app))
        return client.newCall(Request.Builder().url(TestBackend.server.baseUrl() + "user/profile").build()).execute().use { it.code }
    }

    @Test fun aRefusedRefreshSignsOutAndOpensTheLauncher() {
        // The stub refuses this refresh token. The 401 comes back, the stored token is cleared to
        // "" and WelcomeScreenActivity is started.
        assertEquals(401, profileCall("rt_revoked", "at_stale"))
        assertEquals("", storedToken())
        assertEquals(WelcomeScreenActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test fun withoutARefreshTokenThe401IsReturnedAsItIs() {
        val refreshes = sent("POST auth/refresh")
        // With an empty refresh token no auth/refresh is sent, and the stored token keeps its
        // "Bearer at_stale" form.
        assertEquals(401, profileCall("", "at_stale"))
        assertEquals(refreshes, sent("POST auth/refresh"))
        assertEquals("Bearer at_stale", storedToken())
    }
}
