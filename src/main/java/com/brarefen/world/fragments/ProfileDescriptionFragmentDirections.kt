/*
 * Builds navigation actions out of the profile description screen. One goes to image zoom with no
 * arguments; the other defers to the graph-level clear-stack action to chat.
 */
package com.brarefen.world.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brarefen.world.MainV2NavigationDirections
import com.brarefen.world.R

class ProfileDescriptionFragmentDirections private constructor() {
  companion object {
    fun actionProfileDescriptionFragmentToImageZoomFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileDescriptionFragment_to_imageZoomFragment)

    /**
     * If the caller passes no relationshipId, an empty string is forwarded.
     */
    fun actionClearStackToChatFragment(
      relationshipId: String = ""
    ): NavDirections = MainV2NavigationDirections.actionClearStackToChatFragment(relationshipId
            )
  }
}
