/*
 * Reuses the stories graph's action back to the story screen by delegating to
 * StoriesNavigationDirections.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

class RewardsFragmentDirections private constructor() {
  companion object {
    fun actionBackToStoryFragment(): NavDirections =
        StoriesNavigationDirections.actionBackToStoryFragment()
  }
}
