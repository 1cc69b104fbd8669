/*
 * Stand-in for Razorpay's PaymentData (com.razorpay:checkout): the ids a payment result carries.
 * Java, so that callers see the same platform types as with the real class. Filled by the
 * stand-in Checkout.
 */
package com.razorpay;

public class PaymentData {
    private String orderId;
    private String paymentId;
    private String signature;
    private String externalWallet;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getPaymentId() { return paymentId; }
    public void setPaymentId(String paymentId) { this.paymentId = paymentId; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getExternalWallet() { return externalWallet; }
    public void setExternalWallet(String externalWallet) { this.externalWallet = externalWallet; }
}
