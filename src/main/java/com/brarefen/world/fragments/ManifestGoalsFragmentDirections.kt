/*
 * Builds the navigation actions that lead into and out of the goals screen.
 */
package com.brarefen.world.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brarefen.world.ManifestNavigationDirections
import com.brarefen.world.R

class ManifestGoalsFragmentDirections private constructor() {
  companion object {
    fun actionToManifestGoalsFragment(): NavDirections =
        ManifestNavigationDirections.actionToManifestGoalsFragment()

    /**
     * Carries only the fixed action id and passes no arguments to the affirmation screen.
     */
    fun actionManifestGoalsFragmentToAffirmationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_manifestGoalsFragment_to_affirmationFragment)
  }
}
