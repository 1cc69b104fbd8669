/*
 * Wraps the nullable product found in a transaction's payload object.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class TransactionPayload(
    @SerializedName("product")
    val product: Product?
)
