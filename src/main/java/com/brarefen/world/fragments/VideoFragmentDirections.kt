/*
 * Gives this fragment its back-to-story navigation action by passing the call on to the
 * graph-level StoriesNavigationDirections.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

class VideoFragmentDirections private constructor() {
    companion object {
        fun actionBackToStoryFragment(): NavDirections =
            StoriesNavigationDirections.actionBackToStoryFragment()
    }
}
