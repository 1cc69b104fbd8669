/*
 * Wraps an optional story and character; each stays null when absent from the JSON.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("story") val story: Story? = null,
    @SerializedName("character") val character: Character? = null
)
