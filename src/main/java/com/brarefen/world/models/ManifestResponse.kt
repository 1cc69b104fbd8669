/*
 * Wraps the categories JSON array as a nullable list of Manifest.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class ManifestResponse(
    @SerializedName("categories")
    val categories: List<Manifest>?
)
