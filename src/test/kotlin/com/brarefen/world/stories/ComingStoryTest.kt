/*
 * Signs in a new guest, opens MainActivity and waits for the feed. It then scrolls to the chat
 * button on The Cold Case card and taps it. Finally it checks the coming-soon screen's text and
 * the toast that Notify Me shows.
 */
package com.brarefen.world.stories

import android.app.Application
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** A story that is not live yet, from MainActivity's stories graph. */
@RunWith(AndroidJUnit4::class)
class ComingStoryTest {
    /**
     * The rule launches nothing itself; its finders query whichever activity ActivityScenario has
     * resumed.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test fun comingStoryShowsItsScreenAndNotifyMe() {
        // Tokens must be stored before launch so that the activity finds them when it starts.
        signInAsGuest(app)
        ActivityScenario.launch(MainActivity::class.java).use {
            // Waits up to 10 s for the Featured heading, which shows that the feed has rendered.
            compose.waitFor { compose.onAllNodesWithText("Featured") }
            // the chat button of the coming-soon carousel's card
            val chat = hasText("5/min") and hasParent(hasText("The Cold Case"))
            // onNode requires exactly one vertical scroller with a scroll-to-node action.
            // performScrollToNode scrolls it until a node matching the chat button is composed.
            compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(chat)
            // Invokes the button's click handler through semantics, without a touch at a screen
            // position.
            compose.onNode(chat).performSemanticsAction(SemanticsActions.OnClick)
            compose.waitFor { compose.onAllNodesWithText("Coming Soon...") }
            compose.onNodeWithText("Kabir reopens a 1987 file.").assertExists()
            compose.onNodeWithText("Notify Me").performClick()
            // ShadowToast keeps only the most recent toast, so this checks the text that Notify Me
            // produced.
            assertEquals("You will be notified soon.", ShadowToast.getTextOfLatestToast())
        }
    }
}
