/*
 * Gives this fragment's navigation directions by forwarding to the manifest navigation graph's
 * goals action.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.ManifestNavigationDirections

class AffirmationFragmentDirections private constructor() {
    companion object {
        fun actionToManifestGoalsFragment(): NavDirections = ManifestNavigationDirections.actionToManifestGoalsFragment()
    }
}
