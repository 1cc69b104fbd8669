/*
 * Holds a title and a message, plus an optional identifier read from reply_identifier.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class GuidedMessage(
    val title: String?, val message: String?,
    @SerializedName("reply_identifier") val identifier: String? = null
)
