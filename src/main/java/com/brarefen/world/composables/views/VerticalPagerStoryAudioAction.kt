/*
 * Handles the audio action on a story card by checking three outcomes in order: paywall, then live
 * audio, then the coming-story route.
 */
package com.brarefen.world.composables.views

import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.viewModels.MainViewModel

internal class VerticalPagerStoryAudioAction(
    private val mainViewModel: MainViewModel,
    private val story: Story?,
) : () -> Unit {
    override fun invoke() {
        when {
            // The paywall check comes first, so even a live story opens the payment modal when
            // showPaywall returns true; the cover image URL is stored before the modal opens.
            mainViewModel.showPaywall(story?.callMinRate) -> {
                mainViewModel.updateCharacterImage(story?.coverImage?.url)
                mainViewModel.togglePaymentModal(true)
            }
            // A null story fails this check and falls through to the ComingStory route carrying a
            // null story.
            story?.isLive == true -> {
                mainViewModel.requestAudioPermission(story = story)
            }
            else -> {
                mainViewModel.setRoute(
                    RouteDetails(routeType = RouteType.ComingStory, story = story)
                )
            }
        }
    }
}
