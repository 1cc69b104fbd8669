/*
 * Callback through which SmsReceiver delivers the digits extracted from an SMS.
 */
package com.brarefen.world.sms

interface OtpReceiver {
    fun onOtpReceived(otp: String)
}
