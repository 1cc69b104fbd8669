/*
 * Gson model of a payment reply with a free-form payload map, a gateway name and a Transaction
 * declared non-null.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class PaymentResponse(
    @SerializedName(value = "payload")
    val payload: HashMap<String, Any>?,
    @SerializedName(value = "payment_gateway")
    val paymentGateway: String?,
    @SerializedName(value = "transaction")
    val transactionResponse: Transaction
)
