package com.brarefen.world.chat

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.brarefen.world.fragments.ImageZoomFragment
import com.brarefen.world.models.MediaType
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.viewModels.ChatViewModel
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A story's chat opened from the home host, as a story's chat button opens it. */
@RunWith(AndroidJUnit4::class)
class ChatScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.waitUntil(15_000) {
        // the looper's clock moves on, so the chat's delayed steps (the AI reply's wait) run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Waits until the fragment the app shows meets [met]. */
    private fun ActivityScenario<MainActivityV2>.shown(met: (Fragment) -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        var shows = false
        onActivity { a -> shows = a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.lastOrNull()?.let(met) == true }
        shows
    }

    @Test fun storyChatShowsTheGreetingThenTheReplyToAMessageSentFromTheChatBox() {
        signInGuest()
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity {
                ViewModelProvider(it)[MainViewModel::class.java].setRoute(RouteDetails(RouteType.Chat, story = Story(id = "story_midnight_radio")))
            }
            shown("You're on air with Meera")
            compose.onNode(hasSetTextAction()).assertExists()
            compose.onNodeWithText("Replies").assertExists()
            compose.onNode(hasSetTextAction()).performTextInput("Play my radio song")
            compose.onNodeWithText("Send").performClick()
            shown("Tell me more about song.")
        }
    }

    @Test fun characterNameOpensTheProfileWhosePhotoZooms() {
        signInGuest()
        val vm = chatViewModel()
        val relId = vm.openStory()
        vm.imageRequest(relId, true)
        await { vm.reply()?.aiMessageType == MediaType.Image }
        vm.unlockMessage(vm.reply()!!.id)
        await { vm.unlockMediaResponse.value.peekContent().second is NetworkResult.Success }
        ActivityScenario.launch(MainActivityV2::class.java).use { scenario ->
            scenario.onActivity { ViewModelProvider(it)[MainViewModel::class.java].setRoute(RouteDetails(RouteType.Chat, relationShipId = relId)) }
            shown("Meera Kapoor")
            compose.onNodeWithText("Meera Kapoor").performClick()
            shown("A night-shift radio host.")
            scenario.shown { ViewModelProvider(it)[ChatViewModel::class.java].mediaMessages.isNotEmpty() }
            // the photo's tile, the profile's last control (the daily bonus dialog shows over it)
            compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasAnyDescendant(hasText("A night-shift radio host.")))).onLast()
                .performSemanticsAction(SemanticsActions.OnClick)
            scenario.shown { it is ImageZoomFragment }
        }
    }
}
