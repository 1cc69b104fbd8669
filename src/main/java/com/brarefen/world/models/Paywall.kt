/*
 * Gson model of a paywall with its products, pass details and wallet balance. hasPassExpired
 * compares the pass expiry with a message's date using parseDate. source and story are var, so
 * callers can set them after parsing.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class Paywall(
    val id: String?,
    @SerializedName(value = "obfuscated_uuid")
    val obfuscatedId: String?,
    val products: List<Product>?,
    @SerializedName(value = "last_pass_expires_at")
    val lastPassExpiredAt: String?,
    @SerializedName(value = "show_paywall")
    val shouldShow: Boolean? = true,
    @SerializedName(value = "payment_gateway")
    val pg: String? = null,
    @SerializedName(value = "wallet_balance")
    val walletBalance: Int? = null,
    @SerializedName("pass_details")
    val passDetails: PassDetails? = null,
    var source: String? = null,
    var story:Story? = null,
) {
    /**
     * Returns false when either date is missing or cannot be parsed, so unknown data never counts
     * as expired.
     */
    fun hasPassExpired(messageCreatedDate: String?): Boolean {
        if (messageCreatedDate.isNullOrBlank() || lastPassExpiredAt.isNullOrBlank()) {
            return false
        }
        val expiresAt = parseDate(lastPassExpiredAt)
        val createdAt = parseDate(messageCreatedDate)
        if (expiresAt == null || createdAt == null) {
            return false
        } else {
            // Equal instants count as expired: the same expiry and message time give true.
            return !(expiresAt > createdAt)
        }
    }

    /**
     * Hides coins only for a valid pass of type "paid_pass". A null passDetails shows them.
     */
    fun showCoins(): Boolean {
        return !(passDetails?.isValid == true &&
                passDetails?.passType == "paid_pass")
    }
}
