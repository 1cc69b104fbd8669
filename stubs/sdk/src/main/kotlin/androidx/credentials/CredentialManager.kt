/*
 * Stand-in for Credential Manager (androidx.credentials:credentials and its Play services
 * provider); the sign-in service behind them can't run here. getCredential answers a request
 * holding a GetGoogleIdOption with a new Google ID token credential (see GoogleIdTokenCredential);
 * clearCredentialState succeeds, there being no stored sign-in state to clear.
 */
package androidx.credentials

import android.content.Context
import android.os.Bundle
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

interface CredentialManager {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    suspend fun clearCredentialState(request: ClearCredentialStateRequest)

    companion object {
        @JvmStatic
        fun create(context: Context): CredentialManager = StandInCredentialManager
    }
}

private object StandInCredentialManager : CredentialManager {
    override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
            ?: throw IllegalArgumentException("No supported credential option in the request")
        return GetCredentialResponse(GoogleIdTokenCredential.newSignIn())
    }

    override suspend fun clearCredentialState(request: ClearCredentialStateRequest) {}
}

abstract class CredentialOption

open class Credential(val type: String, val data: Bundle)

class GetCredentialRequest private constructor(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val credentialOptions = mutableListOf<CredentialOption>()
        fun addCredentialOption(credentialOption: CredentialOption) = apply { credentialOptions.add(credentialOption) }
        fun build() = GetCredentialRequest(credentialOptions.toList())
    }
}

class GetCredentialResponse(val credential: Credential)

class ClearCredentialStateRequest
