/*
 * Checks where the launcher screen leads. With nothing stored, it shows the welcome texts and the
 * guest button. With a ProfileComplete status stored before launch, it starts MainActivityV2
 * instead. Each test first reads TestBackend.server, so the stub backend listens on the API port
 * before the activity makes any call.
 */
package com.brarefen.world.activities

import com.brarefen.world.offMain
import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.UserDataStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class WelcomeScreenActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Before fun backend() { TestBackend.server }

    @Test fun freshInstallShowsTheWelcomeScreen() {
        ActivityScenario.launch(WelcomeScreenActivity::class.java).use {
            // The guest button only appears after the activity's start-up work. Waiting up to 10 s
            // for it keeps the assertion on the tagline from running too early.
            compose.waitUntil(10_000) {
                compose.onAllNodesWithText(app.getString(R.string.btn_guest_login)).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithText(app.getString(R.string.world_of_ai_friends)).assertExists()
        }
    }

    @Test fun storedProfileCompleteOpensTheHome() {
        // The status is written before launch and through offMain, so the launcher finds it on
        // start and the write cannot block on a DataStore edit waiting for the main looper.
        offMain { UserDataStore(app).saveLoginStatus(LoginStatus.ProfileComplete) }
        ActivityScenario.launch(WelcomeScreenActivity::class.java).use {
            val shadowApp = shadowOf(app as Application)
            // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
            // returns the same one.
            compose.waitUntil(10_000) { shadowApp.peekNextStartedActivity() != null }
            val next = shadowApp.nextStartedActivity.component?.className
            assertEquals(MainActivityV2::class.java.name, next)
        }
    }
}
