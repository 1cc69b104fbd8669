/*
 * Forwards to the stories graph's back-to-story action through a static shortcut, and the private
 * constructor prevents instances.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

class TransactionHistoryFragmentDirections private constructor() {
    companion object {
        fun actionBackToStoryFragment(): NavDirections =
                StoriesNavigationDirections.actionBackToStoryFragment()
    }
}
