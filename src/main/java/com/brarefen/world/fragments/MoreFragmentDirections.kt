/*
 * Builds the navigation directions that lead away from the More screen. Two actions carry no
 * arguments and use only an action id. The web view action bundles a url and a title as arguments.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brarefen.world.R

class MoreFragmentDirections private constructor() {
  /**
   * As a data class, two instances with the same url and title compare equal.
   */
  private data class ActionMoreFragmentToWebViewFragment(
    public val url: String? = "",
    public val title: String? = "",
  ) : NavDirections {
    public override val actionId: Int = R.id.action_moreFragment_to_webViewFragment

    /**
     * A new Bundle is built on each read, so changing a returned bundle does not affect later
     * reads. A null url or title is stored as null under its key.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        return result
      }
  }

  public companion object {
    @CheckResult
    public fun actionMoreFragmentToMyProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_moreFragment_to_myProfileFragment)

    @CheckResult
    public fun actionMoreFragmentToNotificationSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_moreFragment_to_notificationSettingsFragment)

    /**
     * Both arguments are optional and default to empty strings, so calling with no arguments still
     * puts both keys in the bundle.
     */
    @CheckResult
    public fun actionMoreFragmentToWebViewFragment(url: String? = "", title: String? = ""):
        NavDirections = ActionMoreFragmentToWebViewFragment(url, title)
  }
}
