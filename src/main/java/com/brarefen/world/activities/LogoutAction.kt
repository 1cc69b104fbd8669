/*
 * A zero-argument callback that passes each call on to the held activity's onUserLogout.
 */
package com.brarefen.world.activities

internal class LogoutAction(private val activity: HomeActivity) : Function0<Unit> {
    override fun invoke() {
        activity.onUserLogout()
    }
}
