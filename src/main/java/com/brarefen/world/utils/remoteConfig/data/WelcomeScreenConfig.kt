/*
 * Groups three nullable Boolean login flags; any of them may be null.
 */
package com.brarefen.world.utils.remoteConfig.data

data class WelcomeScreenConfig(
    val enableGoogleLogin: Boolean?,
    val enableGuestLogin: Boolean?,
    val enableTrueCallerLogin: Boolean?
)
