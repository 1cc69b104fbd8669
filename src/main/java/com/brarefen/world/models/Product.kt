/*
 * Holds one purchasable product as read from JSON by Gson, with the keys mapped through
 * SerializedName. Every field is nullable. googleDisplayPrice has no SerializedName, so it is read
 * under its own name, and it is the only field that can be reassigned.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class Product(
        @SerializedName("id")
        val id: String?,
        @SerializedName("sku_code")
        val sku: String?,
        @SerializedName("display_name")
        val displayName: String?,
        @SerializedName("display_description")
        val displayDescription: String?,
        @SerializedName("price")
        val price: Double?,
        @SerializedName("status")
        val status: String?,
        @SerializedName("platform")
        val platform: String?,
        @SerializedName("external_id")
        val externalId: String?,
        @SerializedName("tag")
        val tag : String?,
        @SerializedName("discount_callout")
        val discountCallout: String?,
        @SerializedName("coins")
        val coins: Int? = 0,
        @SerializedName("currency")
        val currency: String?,
        var googleDisplayPrice : String?,
        val offerAvailable: Boolean? = false) {

        /**
         * True only when tag holds at least one non-whitespace character, so null, empty and
         * whitespace-only tags all count as absent.
         */
        fun hasTag() = !tag.isNullOrBlank()
}
