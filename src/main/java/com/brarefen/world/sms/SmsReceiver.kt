/*
 * Listens for the Play services SMS-retrieved broadcast and, when its status is success and the
 * message text is not blank, hands the digits it finds in that text to the OtpReceiver most
 * recently set; nothing is reported if no listener is set or the text contains no digits.
 */
package com.brarefen.world.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern

class SmsReceiver : BroadcastReceiver() {
    private var otpReceiver: OtpReceiver? = null

    fun setOTPListener(otpReceiver: OtpReceiver?) {
        this.otpReceiver = otpReceiver
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED" == intent.action) {
            // Get the data.
            val extras = intent.extras ?: return
            // Get SMS message contents
            val str = extras.getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
            // Any other status code, a missing status, or an extra that is not a Status falls
            // through without action.
            when((extras.getParcelable<Parcelable>("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as? Status)?.statusCode) {
                CommonStatusCodes.SUCCESS -> str?.takeIf { it.isNotBlank() }?.let { getOtp(it) }
            }
        }
    }

    private fun getOtp(message: String?) {
        message ?: return
        // Takes the first run of digits in the message
        val pattern = Pattern.compile("\\d+")
        val matcher = pattern.matcher(message)
        if (matcher.find()) {
            otpReceiver?.onOtpReceived(matcher.group())
        }
    }
}
