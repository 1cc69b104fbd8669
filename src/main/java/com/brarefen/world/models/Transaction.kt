/*
 * Describes one transaction as Gson reads it from JSON, with every field nullable and kept as a
 * raw string, including amount and both timestamps; the nested payload carries the product.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON token key fills purchaseToken, and TransactionResponse compares platform with admob.
 */
data class Transaction(
    @SerializedName("id")
    val id: String?,

    @SerializedName("payload")
    val payload: TransactionPayload?,

    @SerializedName("token")
    val purchaseToken: String?,

    @SerializedName("platform")
    val platform: String?,

    @SerializedName("amount")
    val amount: String?,

    @SerializedName("created_at")
    val createdAt: String?,

    @SerializedName("notes")
    val notes: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("reference_id")
    val referenceId: String?,

    @SerializedName("reference_type")
    val referenceType: String?,

    @SerializedName("updated_at")
    val updatedAt: String?,

    @SerializedName("user_id")
    val userId: String?,

    @SerializedName("status")
    val status: String?
)
