/*
 * Handles a story tap. When showPaywall returns true for the story's callMinRate, it stores the
 * cover image url and opens the payment modal. Otherwise it sets a route that carries the story.
 */
package com.brarefen.world.composables.views

import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.MainViewModel

class StoryTapAction10(private val mainViewModel: MainViewModel, private val story: Story?) :
    () -> Unit {
    override fun invoke() {
        if (mainViewModel.showPaywall(story?.callMinRate)) {
            mainViewModel.updateCharacterImage(story!!.coverImage?.url)
            mainViewModel.togglePaymentModal(true)
        } else {
            // Comparing to true sends a null story or a null isLive to ComingStory, not Chat.
            if (story?.isLive == true) {
                mainViewModel.setRoute(
                    RouteDetails(
                        routeType = RouteType.Chat,
                        story = story
                    )
                )
            } else {
                mainViewModel.setRoute(
                    RouteDetails(
                        routeType = RouteType.ComingStory,
                        story = story
                    )
                )
            }
        }
    }
}
