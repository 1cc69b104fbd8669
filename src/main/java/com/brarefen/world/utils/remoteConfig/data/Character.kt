/*
 * Gson model of one gender's option set: a persona list plus option lists for style, ethnicity,
 * hair colour, hair style, voice and traits. Gson can leave these non-null lists null when their
 * keys are missing.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

data class Character(
    @SerializedName("personas")
    val personas: List<Persona>,
    @SerializedName("styles")
    val styles: List<CharacterOption>,
    @SerializedName("ethnicity")
    val ethnicity: List<CharacterOption>,
    @SerializedName("hair_color")
    val hairColor: List<CharacterOption>,
    @SerializedName("hair_style")
    val hairStyle: List<CharacterOption>,
    @SerializedName("voice")
    val voice: List<CharacterOption>,
    @SerializedName("traits")
    val traits: List<CharacterOption>,
)
