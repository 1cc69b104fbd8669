/*
 * Adds deferred link handling to MainActivityV2: on each start, a saved URL that is present and
 * not blank goes through handleAppLink.
 */
package com.brarefen.world.activities

import android.net.Uri
import com.brarefen.world.data.PersistentDataPreference

class DeferredDataActivityV2 : MainActivityV2() {
    override fun onStart() {
        super.onStart()
        val deferredUrl = PersistentDataPreference.getDeferredUrl(this)?.takeIf { it.isNotBlank() }
        if (deferredUrl != null) {
            handleAppLink(Uri.parse(deferredUrl))
        }
    }
}
