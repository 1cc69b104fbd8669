/*
 * Holds the title and subtitle text of the in-app pass, nested inside ChatScreenConfig.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

class InAppPassConfig(
    @SerializedName("title") val title: String?,
    @SerializedName("sub_title") val subTitle: String?,
)
