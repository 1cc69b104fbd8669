/*
 * Stand-in for Sign in with Google for Credential Manager
 * (com.google.android.libraries.identity.googleid:googleid); the Google account service can't run
 * here. A sign-in gives a credential whose id token is "google-id-<random>", for the stub backend
 * to accept, for the account "google-user-<same random>@example.com".
 */
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.Credential
import androidx.credentials.CredentialOption
import java.util.UUID

class GetGoogleIdOption private constructor() : CredentialOption() {
    class Builder {
        fun setFilterByAuthorizedAccounts(filterByAuthorizedAccounts: Boolean) = this
        fun setServerClientId(serverClientId: String) = this
        fun setNonce(nonce: String?) = this
        fun build() = GetGoogleIdOption()
    }
}

class GoogleIdTokenCredential private constructor(
    val id: String,
    val idToken: String,
    val givenName: String?,
    val familyName: String?,
    val phoneNumber: String?,
    data: Bundle
) : Credential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data) {

    companion object {
        private const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        private const val KEY_ID = "id"
        private const val KEY_ID_TOKEN = "id_token"

        internal fun newSignIn(): GoogleIdTokenCredential {
            val random = UUID.randomUUID().toString()
            return createFrom(Bundle().apply {
                putString(KEY_ID, "google-user-$random@example.com")
                putString(KEY_ID_TOKEN, "google-id-$random")
            })
        }

        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential {
            val id = data.getString(KEY_ID)
            val idToken = data.getString(KEY_ID_TOKEN)
            if (id == null || idToken == null) throw GoogleIdTokenParsingException()
            return GoogleIdTokenCredential(id, idToken, null, null, null, data)
        }
    }
}

class GoogleIdTokenParsingException : Exception("The credential data holds no Google ID token")
