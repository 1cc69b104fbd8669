/*
 * Checks how links reach MainActivityV2 and which nav destination they land on. The router
 * activities are launched with a link, and nextStarted captures the MainActivityV2 intent they
 * start; that intent is then relaunched or its data checked. The running host receives links
 * through its onNewIntent, called by reflection, and navUntil polls the NavController until the
 * expected destination shows. Each test starts as a guest whose stored login status has been set
 * to ProfileComplete.
 */
package com.brarefen.world.main

import com.brarefen.world.offMain
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.activities.DeferredDataActivityV2
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.data.PersistentDataPreference
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.deeplink.BranchRouterActivity
import com.brarefen.world.deeplink.DeeplinkRouterActivity
import com.brarefen.world.models.Story
import com.brarefen.world.stories.signInAsGuest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Links into the app: the external, Branch and deferred routes, and MainActivityV2's path rules. */
@RunWith(AndroidJUnit4::class)
class DeepLinksTest {
    // drives the app's compose frames, so endless animations don't keep the looper busy
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun signedIn() {
        signInAsGuest(app)
        // Saved after signInAsGuest, so ProfileComplete is the stored status each test starts
        // from.
        offMain { UserDataStore(app).saveLoginStatus(LoginStatus.ProfileComplete) }
    }

    @Test fun externalChatLinkOpensTheChatInTheHomeHost() {
        // The utm query must not leak into relationshipId; only the path segment rel-3 is expected
        // there.
        val link = "https://app.example/chat/rel-3?utm_source=ad"
        val home = ActivityScenario.launch<DeeplinkRouterActivity>(Intent(app, DeeplinkRouterActivity::class.java).setData(Uri.parse(link))).use {
            // The router scenario is closed by use, and the MainActivityV2 intent it started is
            // returned out of the block as home.
            compose.nextStarted(MainActivityV2::class.java.name)
        }
        // The full link, query included, is forwarded unchanged as the intent data.
        assertEquals(link, home.dataString)
        // Relaunching with the captured intent replays what the router started.
        ActivityScenario.launch<MainActivityV2>(home).use { scenario ->
            val nav = scenario.navUntil { it.currentDestination?.id == R.id.chatFragment }
            assertEquals("rel-3", nav.currentBackStackEntry?.arguments?.getString("relationshipId"))
        }
    }

    @Test fun pathRulesOfTheRunningHomeHost() {
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            // onNewIntent as the system calls it on the running singleTask host
            val onNewIntent = Activity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
            fun send(link: String) = scenario.onActivity { onNewIntent.invoke(it, Intent(app, MainActivityV2::class.java).setData(Uri.parse(link))) }
            fun open(link: String, destination: Int): NavController {
                send(link)
                return scenario.navUntil { it.currentDestination?.id == destination }
            }
            // Waits for the home destination first, so the links below reach a host whose graph is
            // already in place.
            scenario.navUntil { it.currentDestination?.id == R.id.main_fragment }
            assertEquals("rel-7", open("https://app.example/chat/rel-7", R.id.chatFragment).currentBackStackEntry?.arguments?.getString("relationshipId"))
            // A bare /story path takes the host from the chat back to main_fragment.
            open("https://app.example/story", R.id.main_fragment)
            // a bare /chat and an unknown path leave the host where it is: the story's chat opens right over the home
            send("https://app.example/chat")
            send("https://app.example/profile/rel-7")
            val nav = open("https://app.example/story/story_midnight_radio", R.id.chatFragment)
            // main_fragment directly below the chat shows that the two ignored links pushed
            // nothing in between.
            assertEquals(R.id.main_fragment, nav.previousBackStackEntry?.destination?.id)
            assertEquals("story_midnight_radio", nav.currentBackStackEntry?.arguments?.getParcelable<Story>("story")?.id)
        }
    }

    @Test fun branchLinkOpensTheHomeHostWithItsDeeplinkPath() {
        // the Branch stand-in answers as offline, so the default path is used
        ActivityScenario.launch<BranchRouterActivity>(Intent(app, BranchRouterActivity::class.java).setData(Uri.parse("https://app.example/b/1"))).use {
            // Only the MainActivityV2 start counts; nextStarted skips any other activity started
            // meanwhile.
            assertEquals("https://www.app.example/", compose.nextStarted(MainActivityV2::class.java.name).dataString)
        }
    }

    @Test fun storedDeferredUrlIsReplayedOnceByDeferredDataActivityV2() {
        // The stored URL is there before DeferredDataActivityV2 starts, which is when it is
        // expected to be read.
        PersistentDataPreference.setDeferredUrl(app, "https://app.example/chat/rel-5")
        ActivityScenario.launch(DeferredDataActivityV2::class.java).use { scenario ->
            val nav = scenario.navUntil { it.currentDestination?.id == R.id.chatFragment }
            assertEquals("rel-5", nav.currentBackStackEntry?.arguments?.getString("relationshipId"))
            // An empty stored URL after routing shows the link was consumed, so a later launch
            // does not replay it.
            assertEquals("", PersistentDataPreference.getDeferredUrl(app))
        }
    }
}
