/*
 * Groups a collection name, new_rewards as plain strings, and full Reward objects under
 * all_rewards.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class RewardsResponse(
  @SerializedName("collection") val collection: String?,
  @SerializedName("new_rewards") val newRewards: List<String>?,
  @SerializedName("all_rewards") val allRewards: List<Reward>?
)
