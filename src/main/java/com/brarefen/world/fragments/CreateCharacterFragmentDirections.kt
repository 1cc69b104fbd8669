/*
 * Gives the character-creation fragment the same back-to-story action by delegating to
 * StoriesNavigationDirections; the private constructor leaves only the companion function for
 * callers.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

class CreateCharacterFragmentDirections private constructor() {
    companion object {
        fun actionBackToStoryFragment(): NavDirections = StoriesNavigationDirections.actionBackToStoryFragment()
    }
}
