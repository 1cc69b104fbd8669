/*
 * Holds key, voice, model, speed, transcript and language values from one JSON object, all
 * nullable, so callers must check each before use.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class CartesiaPayload(
    @SerializedName("api_key")
    val apiKey: String?,
    @SerializedName("voice_id")
    val voiceId: String?,
    @SerializedName("model_id")
    val modelId: String?,
    @SerializedName("speed")
    val speed: Float?,
    @SerializedName("transcript")
    val transcript: String?,
    @SerializedName("language")
    val language: String?
)
