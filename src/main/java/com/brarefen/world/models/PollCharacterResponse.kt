/*
 * Gson model of a character poll reply with an optional JobResponse and Result, both null by
 * default.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class PollCharacterResponse(
    @SerializedName(value = "job") val job: JobResponse? = null,
    @SerializedName(value = "result") val result: Result? = null,
)
