/*
 * Settings for one pop-up: an enabled flag plus two optional count limits, message_limit and
 * max_limit, each null when absent.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

data class PopUp(
    @SerializedName("enabled")
    val enable: Boolean? = false,

    @SerializedName("message_limit")
    val messageLimit: Int? = null,

    @SerializedName("max_limit")
    val maxLimit: Int? = null,
)
