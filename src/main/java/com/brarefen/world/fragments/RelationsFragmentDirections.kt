/*
 * Reuses the chat graph's action back to the relations screen by delegating directly to
 * ChatNavigationDirections.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.ChatNavigationDirections

class RelationsFragmentDirections private constructor() {
  companion object {
    fun actionBackToRelationsFragment(): NavDirections =
        ChatNavigationDirections.actionBackToRelationsFragment()
  }
}
