/*
 * Wallet balance and optional pass details, read from the server's snake_case JSON keys.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class BalanceResponse(
    @SerializedName("wallet_balance")
    val walletBalance: Int?,
    @SerializedName("pass_details")
    val passDetails: PassDetails? = null
)
