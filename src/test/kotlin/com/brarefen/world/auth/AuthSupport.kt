package com.brarefen.world.auth

import com.brarefen.world.offMain
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.AuthenticationActivity
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.SessionData
import com.brarefen.world.stories.waitFor
import org.robolectric.shadows.ShadowLooper

internal val app: Application get() = ApplicationProvider.getApplicationContext()

internal fun text(id: Int, vararg args: Any) = app.getString(id, *args)

/** How many times the stub backend was asked for "METHOD /api/path". */
internal fun sent(call: String) = TestBackend.server.requests().count { it == call.replace(" ", " /api/") }

internal fun storedToken() = offMain { SessionData(app).getAuthToken() }

/** Runs the main looper a little, for work that would come back from the network if it had been started. */
internal fun settle() = repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }

/** AuthenticationActivity as the welcome screen and the More tab open it. */
internal fun launchAuth(status: LoginStatus): ActivityScenario<AuthenticationActivity> =
    ActivityScenario.launch(Intent(app, AuthenticationActivity::class.java).putExtra("loginStatus", status))

internal fun ComposeTestRule.show(text: String) = waitFor { onAllNodesWithText(text) }

internal fun ComposeTestRule.click(text: String) {
    show(text)
    onAllNodesWithText(text).onFirst().performClick()
}

internal fun ComposeTestRule.type(value: String) = onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(value)

/** Phone entry for a new number, up to the OTP screen; returns the number. */
internal fun ComposeTestRule.enterNewNumber(): String {
    val mobile = "9" + (100_000_000L + System.nanoTime() % 900_000_000L)
    show(text(R.string.continue_with_mobile))
    type(mobile)
    click(text(R.string.btn_verify))
    show(text(R.string.verify_otp))
    return mobile
}
