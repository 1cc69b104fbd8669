/*
 * Hands this fragment's back-to-story navigation action to the shared StoriesNavigationDirections;
 * the private constructor blocks instances, so callers use the companion function.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

class ComingStoryFragmentDirections private constructor() {
    companion object {
        fun actionBackToStoryFragment(): NavDirections = StoriesNavigationDirections.actionBackToStoryFragment()
    }
}
