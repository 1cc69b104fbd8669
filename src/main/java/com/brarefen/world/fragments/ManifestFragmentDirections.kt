/*
 * Supplies the manifest screen's outgoing navigation actions as NavDirections factories; the
 * private constructor leaves the companion functions as the only entry point.
 */
package com.brarefen.world.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brarefen.world.ManifestNavigationDirections
import com.brarefen.world.R

class ManifestFragmentDirections private constructor() {
  public companion object {
    public fun actionManifestFragmentToManifestListFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_manifestFragment_to_manifestListFragment)

    /**
     * Delegates to ManifestNavigationDirections rather than building an ActionOnlyNavDirections
     * from its own id.
     */
    public fun actionToManifestGoalsFragment(): NavDirections =
        ManifestNavigationDirections.actionToManifestGoalsFragment()
  }
}
