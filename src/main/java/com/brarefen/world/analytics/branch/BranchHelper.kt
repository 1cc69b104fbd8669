/*
 * Holds a context provider that stays null until code assigns one.
 */
package com.brarefen.world.analytics.branch

import android.content.Context

object BranchHelper {
    var context: (() -> Context?)? = null
}
