/*
 * Gives this fragment its navigation action by passing the call on to the shared manifest
 * navigation directions.
 */
package com.brarefen.world.fragments

import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import com.brarefen.world.ManifestNavigationDirections

class ManifestListFragmentDirections private constructor() {
  companion object {
    /**
     * Only the companion is usable, since the constructor is private.
     */
    @CheckResult
    public fun actionToManifestGoalsFragment(): NavDirections =
        ManifestNavigationDirections.actionToManifestGoalsFragment()
  }
}
