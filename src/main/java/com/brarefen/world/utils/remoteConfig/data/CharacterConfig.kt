/*
 * Top-level Gson model holding an age range and separate male and female sets, each null when
 * absent.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

data class CharacterConfig(
    @SerializedName("age")
    val age: Age?,
    @SerializedName("male")
    val male: Character?,
    @SerializedName("female")
    val female: Character?,
)
