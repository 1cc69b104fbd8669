/*
 * Returns the display width in pixels, read once from system resources and cached for later calls.
 */
package com.brarefen.world.composables.views

import android.content.res.Resources

const val defaultMaxMobileDisplayWidth = 720

class MaxWidth {
    companion object {
        private var width:Int? = null

        fun calculateMaxMobileWidth(): Int {
            if(width == null){
                width = Resources.getSystem().displayMetrics.widthPixels
            }
            // The 720 fallback applies only if the width stays null.
            return width ?: defaultMaxMobileDisplayWidth
        }
    }
}
