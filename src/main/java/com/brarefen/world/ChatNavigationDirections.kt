/*
 * Supplies argument-free navigation directions for the action back to the relations fragment.
 */
package com.brarefen.world

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ChatNavigationDirections private constructor() {
    companion object {
        fun actionBackToRelationsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_back_to_relationsFragment)
        }
}
