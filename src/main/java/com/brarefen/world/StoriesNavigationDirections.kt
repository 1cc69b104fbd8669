/*
 * Supplies an argument-free navigation action back to the story fragment through a companion
 * factory.
 */
package com.brarefen.world

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class StoriesNavigationDirections private constructor() {
  companion object {
    fun actionBackToStoryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_back_to_storyFragment)
  }
}
