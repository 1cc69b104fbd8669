/*
 * A ChatFragment variant whose allowBackNavigation always reports that back navigation is not
 * allowed.
 */
package com.brarefen.world.fragments

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ChatFragment::class)
class ChatFragmentV2 : Hilt_ChatFragmentV2() {
    override fun allowBackNavigation(): Boolean {
        return false
    }
}
