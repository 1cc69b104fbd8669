/*
 * Builds the navigation actions that lead from the main fragment to the chat fragment; the private
 * constructor means callers use only the companion factories.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.brarefen.world.MainV2NavigationDirections
import com.brarefen.world.R
import com.brarefen.world.models.Story
import java.io.Serializable

class MainFragmentDirections private constructor() {
  private data class ActionMainFragmentToChatFragment(
    val relationshipId: String = "",
    val story: Story? = null,
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_chatFragment

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        result.putString("relationshipId", this.relationshipId)
        // Story's runtime type decides how it is stored: as a Parcelable if Story implements it,
        // otherwise as a Serializable; if it is neither, the bundle carries only relationshipId.
        if (Parcelable::class.java.isAssignableFrom(Story::class.java)) {
          result.putParcelable("story", this.story as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Story::class.java)) {
          result.putSerializable("story", this.story as Serializable?)
        }
        return result
      }
  }

  companion object {
    public fun actionMainFragmentToChatFragment(relationshipId: String = "", story: Story? = null):
        NavDirections = ActionMainFragmentToChatFragment(relationshipId, story)

    /**
     * Delegates to the shared navigation graph's action of the same name, which takes no story.
     */
    public fun actionClearStackToChatFragment(relationshipId: String = ""): NavDirections =
        MainV2NavigationDirections.actionClearStackToChatFragment(relationshipId)
  }
}
