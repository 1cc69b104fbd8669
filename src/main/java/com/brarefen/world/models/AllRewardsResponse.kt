package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class AllRewardsResponse(
    @SerializedName("total_earned") val totalEarned: Int?,
    @SerializedName("daily") val daily: RewardsResponse?,
    @SerializedName("general") val general: RewardsResponse?,
    @SerializedName("referral") val referral: RewardsResponse?
) {
    // Without a server total, sums the coins of earned daily and general rewards
    fun getTotalRewards(): Int {
        // A server total, even 0, wins over the sum; referral is never counted. Example: earned
        // daily 10 plus general 5 gives 15.
        return totalEarned ?: sequenceOf(daily?.allRewards, general?.allRewards)
            .filterNotNull()
            .flatten()
            .filter { it.earned == 1 }
            .sumOf { it.coins ?: 0 }
    }
}
