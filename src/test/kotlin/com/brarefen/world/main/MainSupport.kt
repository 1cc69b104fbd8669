package com.brarefen.world.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brarefen.world.R
import com.brarefen.world.stories.idleUntil
import org.robolectric.Shadows.shadowOf

/** The next activity started anywhere in the app (by the activity, the router or a notification), skipping others. */
fun ComposeTestRule.nextStarted(className: String): Intent {
    val app = ApplicationProvider.getApplicationContext<Context>()
    var found: Intent? = null
    idleUntil {
        mainClock.advanceTimeByFrame()
        while (found == null) {
            val next = shadowOf(app as android.app.Application).nextStartedActivity ?: break
            if (next.component?.className == className) found = next
        }
        found != null
    }
    return found!!
}

/** Waits until the host's nav controller satisfies [done], and returns it. */
fun <T : Activity> ActivityScenario<T>.navUntil(done: (NavController) -> Boolean): NavController {
    var nav: NavController? = null
    idleUntil {
        onActivity { nav = it.findNavController(R.id.nav_host_fragment_main) }
        done(nav!!)
    }
    return nav!!
}
