/*
 * Lists six named login states as enum constants; no logic attached.
 */
package com.brarefen.world.data

enum class LoginStatus {
    LoginPending,
    LoggedInViaMobile,
    LoggedInViaGmail,
    GuestLogin,
    LoggedInAsGuest,
    ProfileComplete
}
