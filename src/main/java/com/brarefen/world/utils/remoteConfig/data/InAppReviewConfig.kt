/*
 * Holds the in-app review settings: an overall enabled flag plus message-based and payment-based
 * flags, each paired with a count threshold that defaults to 0.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

data class InAppReviewConfig(
    val enabled: Boolean = false,
    @SerializedName("message_based_review") val messageBasedReview: Boolean = false,
    @SerializedName("payment_based_review") val paymentBasedReview: Boolean = false,
    @SerializedName("message_count_threshold") val messageCountThreshold: Int = 0,
    @SerializedName("payment_count_threshold") val paymentCountThreshold: Int = 0
)
