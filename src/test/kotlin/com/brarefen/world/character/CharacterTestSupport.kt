package com.brarefen.world.character

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import com.brarefen.world.R
import com.brarefen.world.activities.MainActivity
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** MainActivity (the host of the character and manifest graphs), started for the signed-in user. */
internal fun launchMain(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

internal fun ActivityScenario<MainActivity>.navController(): NavController {
    var nav: NavController? = null
    onActivity { nav = (it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_main) as NavHostFragment).navController }
    return nav!!
}

internal fun ComposeTestRule.waitForText(text: String, ms: Long = 10_000) =
    waitUntil(ms) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Lets the main looper's clock run, for delays the screens wait on (the 15 s character poll). */
internal fun passTime(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
