/*
 * Exposes the shared back-to-story navigation action for this fragment by delegating to the
 * graph-level directions.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

class VoiceCallFragmentDirections private constructor() {
  companion object {
    fun actionBackToStoryFragment(): NavDirections = StoriesNavigationDirections.actionBackToStoryFragment()
  }
}
