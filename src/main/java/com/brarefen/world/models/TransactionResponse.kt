package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class TransactionResponse(
    @SerializedName("transaction")
    val transaction: Transaction?, // For single transaction responses

    @SerializedName("transactions")
    val transactions: List<Transaction>?, // For listing multiple transactions

    @SerializedName("page_info")
    val pageInfo: PageInfo?
) {
    /**
     * Reads only the transactions list, ignoring the single transaction; null payloads or products
     * are skipped.
     */
    val productsFromTransactions: List<Product> get() {
        return transactions?.mapNotNull { it.payload?.product } ?: emptyList()
    }

    val isAdMobPlatform: Boolean get() {
        // A single transaction decides alone; otherwise the first listed one is checked
        return if (transaction != null) {
            transaction.platform == "admob"
        } else {
            // An empty or absent list gives false.
            transactions?.isNotEmpty() == true && transactions[0].platform == "admob"
        }
    }
}
