/*
 * Exposes the wallet fragment's navigation actions, delegating the back-to-story action to the
 * stories graph's shared directions.
 */
package com.brarefen.world.fragments

import androidx.navigation.NavDirections
import com.brarefen.world.StoriesNavigationDirections

class WalletFragmentDirections private constructor() {
    companion object {
        fun actionBackToStoryFragment(): NavDirections {
            return StoriesNavigationDirections.actionBackToStoryFragment()
        }
    }
}
