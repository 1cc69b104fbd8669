/*
 * Describes one reward that Gson reads from snake_case JSON keys such as reward_type and
 * is_special.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so Kotlin also generates a no-argument constructor, and missing
 * keys leave fields null.
 */
data class Reward(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("reward_type") val rewardType: String? = null,
    @SerializedName("coins") val coins: Int? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("day") val day: Int? = null,
    @SerializedName("is_special") val isSpecial: Boolean? = null,
    @SerializedName("earned") val earned: Int? = null,
    @SerializedName("limit") val limit: Int? = null,
    @SerializedName("trigger") val trigger: String? = null,
    @SerializedName("image") val image: Media? = null
)
