/*
 * Nullable login-option flags; defaults enable mobile and Google login, and disable guest,
 * TrueCaller and defaultConfig.
 */
package com.brarefen.world.models

data class ConfigResponse(
    val enableMobileLogin: Boolean? = true,
    val enableGoogleLogin: Boolean? = true,
    val enableGuestLogin: Boolean? = false,
    var enableTrueCallerLogin: Boolean? = false,
    var defaultConfig: Boolean? = false
)
