package com.brarefen.world.stories

import android.app.Application
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.MainActivityV2
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class StoriesDebugTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    @Test fun debug() {
        ShadowLog.stream = System.out
        signInAsGuest(app)
        ActivityScenario.launch(MainActivityV2::class.java).use { s ->
            try { idleUntil(8000) { compose.onAllNodesWithText("Featured").fetchSemanticsNodes().isNotEmpty() } } catch (e: Throwable) { println("TIMEOUT $e") }
            println("REQUESTS " + TestBackend.server.requests())
            s.onActivity { a -> val f = a.supportFragmentManager.fragments[0].childFragmentManager.fragments[0]; println("CHATVM " + androidx.lifecycle.ViewModelProvider(f)[com.brarefen.world.viewModels.ChatViewModel::class.java].relationshipsResponse.value) }
            s.onActivity { a -> println("FRAGMENTS " + a.supportFragmentManager.fragments.map { f -> f.javaClass.name + " " + f.childFragmentManager.fragments.map { it.javaClass.name } }) }
            println(compose.onAllNodes(isRoot()).printToString())
        }
    }
}
