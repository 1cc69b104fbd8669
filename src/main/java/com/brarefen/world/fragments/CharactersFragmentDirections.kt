/*
 * Exposes the back action under this fragment's name by delegating to the character navigation
 * graph's directions.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.CharacterNavigationDirections

class CharactersFragmentDirections private constructor() {
  companion object {
    fun actionBackToCharacterFragment(): NavDirections =
        CharacterNavigationDirections.actionBackToCharacterFragment()
  }
}
