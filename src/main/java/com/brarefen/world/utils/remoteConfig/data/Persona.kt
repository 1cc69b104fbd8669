/*
 * One persona entry: id and display name are non-null, the other fields optional, and backstory
 * and default trait id stay mutable after parsing.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

data class Persona (
    @SerializedName("id") val id: String,
    @SerializedName("display_name") val title: String,
    @SerializedName("url") val imageUrl: String? = null,
    @SerializedName("backstory") var backstory: String? = null,
    @SerializedName("default_trait_id") var defaultTraitId: String? = null,
)
