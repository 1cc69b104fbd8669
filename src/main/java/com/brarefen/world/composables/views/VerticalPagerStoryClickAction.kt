/*
 * Handles a tap on a story card with the same paywall-first order as the audio action, but a live
 * story opens the Chat route instead of requesting audio permission.
 */
package com.brarefen.world.composables.views

import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.MainViewModel

internal class VerticalPagerStoryClickAction(
    private val mainViewModel: MainViewModel,
    private val story: Story?,
) : () -> Unit {
    override fun invoke() {
        when {
            mainViewModel.showPaywall(story?.callMinRate) -> {
                mainViewModel.updateCharacterImage(story?.coverImage?.url)
                mainViewModel.togglePaymentModal(true)
            }
            // Comparing to true treats false, null and a null story all as not live, so each of
            // those goes to ComingStory.
            story?.isLive == true -> {
                mainViewModel.setRoute(RouteDetails(routeType = RouteType.Chat, story = story))
            }
            else -> {
                mainViewModel.setRoute(
                    RouteDetails(routeType = RouteType.ComingStory, story = story)
                )
            }
        }
    }
}
