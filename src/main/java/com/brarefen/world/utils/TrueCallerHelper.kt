/*
 * Wraps the Truecaller OAuth SDK for one activity. initSdk registers an SDK callback that forwards
 * results to TrueCallerCallback, then prepares the request only if the OAuth flow is usable.
 * Preparing the request means setting a fresh random state, the scopes and a PKCE code challenge.
 * openTrueCallerAuthFlow starts the sign-in and relies on initSdk having run first, and its
 * outcome arrives through the forwarded callbacks.
 */
package com.brarefen.world.utils

import androidx.fragment.app.FragmentActivity

import com.truecaller.android.sdk.oAuth.CodeVerifierUtil
import com.truecaller.android.sdk.oAuth.TcOAuthCallback
import com.truecaller.android.sdk.oAuth.TcOAuthData
import com.truecaller.android.sdk.oAuth.TcOAuthError
import com.truecaller.android.sdk.oAuth.TcSdk
import com.truecaller.android.sdk.oAuth.TcSdkOptions

import java.math.BigInteger
import java.security.SecureRandom

class TrueCallerHelper(
    private val activity: FragmentActivity,
    private val callback: TrueCallerCallback
) {

    interface TrueCallerCallback {
        fun onSuccess(authorizationData: TcOAuthData)
        fun onFailure(error: TcOAuthError?)
        /**
         * Receives the PKCE code verifier. The token exchange needs it together with the
         * authorization code.
         */
        fun onVerificationCodeGenerated(code: String)
    }

    fun initSdk() {
        val tcOAuthCallback = object : TcOAuthCallback {
            override fun onSuccess(data: TcOAuthData) {
                callback.onSuccess(data)
            }

            // A verification-required result is reported through onFailure like any other failure,
            // and its error may be null.
            override fun onVerificationRequired(error: TcOAuthError?) {
                callback.onFailure(error)
            }

            override fun onFailure(error: TcOAuthError) {
                callback.onFailure(error)
            }
        }

        // Initialize the SDK
        val sdkOptions = TcSdkOptions.Builder(activity, tcOAuthCallback)
            .build()
        TcSdk.init(sdkOptions)

        // Only set up the OAuth flow when it is usable
        if (TcSdk.getInstance().isOAuthFlowUsable) {
            setupOAuthFlow()
        }
    }

    private fun setupOAuthFlow() {
        //Set a unique state for each login request
        val state = BigInteger(130, SecureRandom()).toString(32)
        TcSdk.getInstance().setOAuthState(state)

        TcSdk.getInstance().setOAuthScopes(arrayOf("profile", "phone", "openid"))

        //Generate random code and generate challenge
        val codeVerifier = CodeVerifierUtil.generateRandomCodeVerifier()

        //Hand the verifier to the caller
        callback.onVerificationCodeGenerated(codeVerifier)
        // If no challenge is returned, none is set on the SDK, and the problem is only logged
        // through CrashlyticsLogger.
        CodeVerifierUtil.getCodeChallenge(codeVerifier)?.let { codeChallenge ->
            //Set code challenge
            TcSdk.getInstance().setCodeChallenge(codeChallenge)
        } ?: logError("True Caller Challenge null")
    }

    private fun logError(message: String?) {
        // A null message becomes "Unknown error", so an exception is always built and logged.
        CrashlyticsLogger.logException(RuntimeException(message ?: "Unknown error"))
    }

    fun isTrueCallerAvailable(): kotlin.Boolean {
        return TcSdk.getInstance().isOAuthFlowUsable
    }

    fun openTrueCallerAuthFlow() {
        //Initiate the sign-in
        TcSdk.getInstance().getAuthorizationCode(activity)
    }
}
