/*
 * Supplies an argument-free navigation action toward the manifest goals fragment through a
 * companion factory.
 */
package com.brarefen.world

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ManifestNavigationDirections private constructor() {
  companion object {
    fun actionToManifestGoalsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_manifestGoalsFragment)
  }
}
