/*
 * Holds one tag parsed by Gson, which also accepts tag_id and tag_name keys; isSelected is mutable
 * and defaults to false.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class Tags(
    @SerializedName(value = "id", alternate = ["tag_id"]) val id: String? = null,
    @SerializedName(value = "name", alternate = ["tag_name"]) val name: String? = null,
    var isSelected: Boolean = false
)
