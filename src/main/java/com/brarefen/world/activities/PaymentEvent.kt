/*
 * Closed set of outcomes that a payment flow reports: Play Billing errors, cancellation, pending
 * or completed purchases, pending transaction fetch progress, and Razorpay or transaction results,
 * so a when over it can be exhaustive.
 */
package com.brarefen.world.activities

import com.android.billingclient.api.Purchase
import com.razorpay.PaymentData
import com.brarefen.world.models.TransactionResponse

sealed class PaymentEvent {
    data class BillingError(val errorMessage: String, val showErrorMessage: Boolean) : PaymentEvent()
    /**
     * Both fields default to null, so a completion may carry a Play Purchase, a string map, or
     * neither.
     */
    data class PurchaseCompleted(
        val purchase: Purchase? = null,
        val purchaseMap: Map<String, String>? = null,
    ) : PaymentEvent()
    data object FetchPendingTransactionsStarted : PaymentEvent()
    data object FetchPendingTransactionsComplete : PaymentEvent()
    data object PurchaseCanceled : PaymentEvent()
    data class PurchasePending(
        val purchase: Purchase,
        val purchaseMap: Map<String, String>) : PaymentEvent()
    data class PaymentSuccess(val response: TransactionResponse?) : PaymentEvent()
    data class RzPaymentFailure(val reason: String?, val data: PaymentData?) : PaymentEvent()
    data object PaymentFailure : PaymentEvent()

}
