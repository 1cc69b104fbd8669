/*
 * Builds navigation directions for the action that returns to the character fragment, carrying no
 * arguments.
 */
package com.brarefen.world

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class CharacterNavigationDirections private constructor() {
    companion object {
        fun actionBackToCharacterFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_back_to_characterFragment)
    }
}
