/*
 * Pairs a UPI app's display name and package name with its icon Drawable.
 */
package com.brarefen.world.models

import android.graphics.drawable.Drawable

data class UpiApp(
    val name: String,
    val appIcon: Drawable,
    val packageName: String
)
