/*
 * Delegates the back-to-story action to the stories navigation graph's directions under this
 * fragment's name.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

class ChatFragmentDirections private constructor() {
  companion object {
    fun actionBackToStoryFragment(): NavDirections =
        StoriesNavigationDirections.actionBackToStoryFragment()
  }
}
