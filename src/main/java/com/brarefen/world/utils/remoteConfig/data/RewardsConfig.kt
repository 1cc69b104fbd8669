/*
 * Holds the single nullable flag for showing the rewards banner.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

data class RewardsConfig(
    @SerializedName("enable_rewards_banner")
    val enableRewardsBanner: Boolean? = false
)
