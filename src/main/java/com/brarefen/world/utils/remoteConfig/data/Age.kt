/*
 * Gson model of an age range read from the JSON keys min and max.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

data class Age(
    @SerializedName("min")
    val minAge: Int,
    @SerializedName("max")
    val maxAge: Int,
)
