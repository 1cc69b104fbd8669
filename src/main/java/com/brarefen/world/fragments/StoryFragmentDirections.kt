package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

/**
 * Forwards the story screen's navigation action to StoriesNavigationDirections; the private
 * constructor leaves only the companion function usable.
 */
class StoryFragmentDirections private constructor() {
  companion object {
    fun actionBackToStoryFragment(): NavDirections =
        StoriesNavigationDirections.actionBackToStoryFragment()
  }
}
