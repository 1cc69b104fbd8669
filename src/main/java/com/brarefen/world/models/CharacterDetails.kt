/*
 * Holds an image string and about text, both nullable, read from JSON.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class CharacterDetails(
    @SerializedName("image") val image: String?,
    @SerializedName("about") val about: String?
)
