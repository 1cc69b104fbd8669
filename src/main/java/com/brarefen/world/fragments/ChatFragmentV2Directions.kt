/*
 * Builds navigation actions for the second chat fragment: two fixed action IDs wrapped in
 * ActionOnlyNavDirections, which carry no arguments, plus one clear-stack action.
 */
package com.brarefen.world.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brarefen.world.MainV2NavigationDirections
import com.brarefen.world.R

class ChatFragmentV2Directions private constructor() {
  companion object {
    fun actionChatFragmentToProfileDescriptionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_chatFragment_to_profileDescriptionFragment)

    fun actionToMainFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_main_fragment)

    /**
     * Delegates to the main V2 graph's directions; relationshipId defaults to an empty string when
     * omitted.
     */
    fun actionClearStackToChatFragment(relationshipId: String = ""): NavDirections =
        MainV2NavigationDirections.actionClearStackToChatFragment(relationshipId)
  }
}
