/*
 * Launches MainActivityV2 as a guest, then publishes a Firestore config document whose forceUpdate
 * version, 1940, is above this build's. The test expects the host to react by starting
 * AppUpdateActivity.
 */
package com.brarefen.world.main

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.activities.AppUpdateActivity
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.stories.signInAsGuest
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Firestore's update_config against this build's version code (1934). */
@RunWith(AndroidJUnit4::class)
class ForcedUpdateTest {
    // drives the app\'s compose frames, so endless animations don\'t keep the looper busy
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Clears the document after each test, so the update config cannot carry over into later
     * tests.
     */
    @After fun reset() = FirebaseFirestore.setTestDocument("Yari/config", null)

    @Test fun forceUpdateConfigForThisVersionOpensAppUpdateActivity() {
        signInAsGuest(app)
        ActivityScenario.launch(MainActivityV2::class.java).use {
            // Set after launch, so the host is expected to react to the document arriving while it
            // runs, not only to one present at start.
            FirebaseFirestore.setTestDocument("Yari/config", """{"update_config":{"forceUpdate":{"version":1940,"title":"Update","message":"A new version is out"}}}""")
            assertNotNull(compose.nextStarted(AppUpdateActivity::class.java.name))
        }
    }
}
