/*
 * Gives this screen a navigation action to the chat fragment by delegating to
 * MainV2NavigationDirections; the private constructor prevents instances.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.MainV2NavigationDirections

class ImageZoomFragmentDirections private constructor() {
  companion object {
    fun actionClearStackToChatFragment(relationshipId: String = ""): NavDirections = MainV2NavigationDirections.actionClearStackToChatFragment(relationshipId)
  }
}
