/*
 * Key-value pair whose key Gson reads from either a key or a label field, with a mutable selection
 * flag.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class NameValuePair(
    @SerializedName(value = "key", alternate = ["label"])
    val key: String,
    val value: String?,
    var isSelected: Boolean? = null
)
