package com.brarefen.world.chat

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.activities.MainActivityV2
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.MainViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** A story's chat opened from the home host, as a story's chat button opens it. */
@RunWith(AndroidJUnit4::class)
class ChatScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.waitUntil(15_000) {
        await { true }
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun storyChatShowsTheGreetingAndTheChatBox() {
        signInGuest()
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity {
                ViewModelProvider(it)[MainViewModel::class.java].setRoute(RouteDetails(RouteType.Chat, story = Story(id = "story_midnight_radio")))
            }
            shown("You're on air with Meera")
            compose.onNode(hasSetTextAction()).assertExists()
            compose.onNodeWithText("Replies").assertExists()
        }
    }
}
