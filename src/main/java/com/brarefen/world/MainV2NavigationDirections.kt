/*
 * Exposes one factory for the clear-stack-to-chat navigation action, which packs the relationship
 * id into a fresh Bundle each time its arguments are read.
 */
package com.brarefen.world

import android.os.Bundle
import androidx.navigation.NavDirections

class MainV2NavigationDirections private constructor() {
  /**
   * Private, so callers only see the NavDirections interface.
   */
  private data class ActionClearStackToChatFragment(
    val relationshipId: String = "",
  ) : NavDirections {
    override val actionId: Int = R.id.action_clear_stack_to_chatFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("relationshipId", this.relationshipId)
        return result
      }
  }

  companion object {
    fun actionClearStackToChatFragment(relationshipId: String = ""): NavDirections =
        ActionClearStackToChatFragment(relationshipId)
  }
}
