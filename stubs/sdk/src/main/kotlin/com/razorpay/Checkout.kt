/*
 * Stand-in for Razorpay Checkout (com.razorpay:checkout); the payment service behind the served
 * library can't run here. Checkout.open answers unpaid: the activity (a
 * PaymentResultWithDataListener) gets onPaymentError on the main thread. Only a test's own call to
 * the hook Checkout.approveNextPayment makes the next open report onPaymentSuccess instead.
 */
package com.razorpay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class Checkout {

    fun open(activity: Activity, options: JSONObject) {
        val listener = activity as? PaymentResultWithDataListener
            ?: throw IllegalArgumentException("The activity must implement PaymentResultWithDataListener")
        val paymentId = approvedPaymentId
        approvedPaymentId = null
        val data = PaymentData().apply { orderId = options.optString("order_id").ifEmpty { null } }
        Handler(Looper.getMainLooper()).post {
            if (paymentId == null) {
                listener.onPaymentError(PAYMENT_ERROR, """{"error":{"description":"Payment not completed"}}""", data)
            } else {
                data.paymentId = paymentId
                data.signature = "stub-signature-$paymentId" // stands in for the gateway's signature of order and payment
                listener.onPaymentSuccess(paymentId, data)
            }
        }
    }

    companion object {
        private const val PAYMENT_ERROR = 2

        @Volatile
        private var approvedPaymentId: String? = null

        @JvmStatic
        fun preload(context: Context) {}

        /** Test hook: the next open reports a successful payment with this payment id. */
        @JvmStatic
        fun approveNextPayment(paymentId: String) {
            approvedPaymentId = paymentId
        }
    }
}

interface PaymentResultWithDataListener {
    fun onPaymentSuccess(razorpayPaymentId: String?, data: PaymentData?)
    fun onPaymentError(errorCode: Int, response: String?, data: PaymentData?)
}
