/*
 * Stand-in for the Truecaller OAuth SDK (com.truecaller.android.sdk.oAuth, not served). There is no
 * Truecaller app or consent screen here: getAuthorizationCode answers on the main thread with a new
 * authorization code "tc-code-<random>" for the stub backend to exchange, or, after the test hook
 * TcSdk.failNextAuthorization is set, with onFailure once.
 */
package com.truecaller.android.sdk.oAuth

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.UUID

interface TcOAuthCallback {
    fun onSuccess(data: TcOAuthData)
    fun onVerificationRequired(error: TcOAuthError?)
    fun onFailure(error: TcOAuthError)
}

class TcOAuthData(val authorizationCode: String)

class TcOAuthError(val errorMessage: String)

class TcSdkOptions private constructor(internal val callback: TcOAuthCallback) {
    class Builder(activity: FragmentActivity, private val callback: TcOAuthCallback) {
        fun build() = TcSdkOptions(callback)
    }
}

class TcSdk private constructor(private val options: TcSdkOptions) {

    val isOAuthFlowUsable: Boolean get() = true

    fun setOAuthState(state: String) {}

    fun setOAuthScopes(scopes: Array<String>) {}

    fun setCodeChallenge(codeChallenge: String) {}

    fun getAuthorizationCode(activity: FragmentActivity) {
        val fail = failNextAuthorization
        failNextAuthorization = false
        Handler(Looper.getMainLooper()).post {
            if (fail) {
                options.callback.onFailure(TcOAuthError("Authorization declined"))
            } else {
                options.callback.onSuccess(TcOAuthData("tc-code-" + UUID.randomUUID()))
            }
        }
    }

    /** The answer was already given by getAuthorizationCode; no activity result comes from here. */
    fun onActivityResultObtained(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        private var instance: TcSdk? = null

        /** Test hook: the next getAuthorizationCode takes the failure path. */
        @JvmStatic
        @Volatile
        var failNextAuthorization = false

        @JvmStatic
        fun init(options: TcSdkOptions) {
            instance = TcSdk(options)
        }

        @JvmStatic
        fun getInstance(): TcSdk = instance ?: throw IllegalStateException("TcSdk.init was not called")
    }
}

/** PKCE (RFC 7636): a random verifier and its S256 challenge, both base64url without padding. */
object CodeVerifierUtil {
    private const val FLAGS = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP

    @JvmStatic
    fun generateRandomCodeVerifier(): String =
        Base64.encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) }, FLAGS)

    @JvmStatic
    fun getCodeChallenge(codeVerifier: String): String? = try {
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII)), FLAGS)
    } catch (e: NoSuchAlgorithmException) {
        null
    }
}
