/*
 * Gives this fragment's directions by forwarding to the stories navigation graph's back-to-story
 * action.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

class AudioTestingDirections private constructor() {
    companion object {
        fun actionBackToStoryFragment(): NavDirections = StoriesNavigationDirections.actionBackToStoryFragment()
    }
}
