/*
 * Wraps each sign-in, token, session and config call on NetworkService in a cold Flow that first
 * emits a Loading state, then the service's result, and turns any thrown error into an Exception
 * result. Each method builds a request body from its arguments and passes it to one service call.
 * The methods share no state and need no particular call order. Because the flows are cold, the
 * network call runs only when a collector subscribes, and again on every new collection.
 */
package com.brarefen.world.repositories

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.ConfigResponse
import com.brarefen.world.models.HeartBeatResponse
import com.brarefen.world.models.MobileData
import com.brarefen.world.models.OtpData
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class AuthRepository @Inject constructor(
    private val networkService: NetworkService
) {

    /**
     * Prefixes the number with +91, so "9876543210" is sent as "+919876543210"; callers must pass
     * the bare number, since one that already has a country code would get a second prefix.
     */
    suspend fun signIn(mobileNumber: String): Flow<NetworkResult<BaseResponse<MobileData>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            val body = hashMapOf<String, String?>(
                "mobile" to "+91$mobileNumber",
            )
            emit(networkService.signIn(body))
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }

    suspend fun verifyOtp(
        mobileNumber: String,
        otp: String
    ): Flow<NetworkResult<BaseResponse<OtpData>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            // Uses the same +91 prefixing as signIn, so both requests carry the same mobile value
            // for one user.
            val body = hashMapOf<String, String?>(
                "mobile" to "+91$mobileNumber",
                "otp" to otp
            )
            emit(networkService.verifyOtp(body))
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }

    suspend fun refreshToken(refreshToken: String): Flow<NetworkResult<BaseResponse<OtpData>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            val body = hashMapOf<String, String?>(
                "refresh_token" to refreshToken
            )
            emit(networkService.refreshToken(body))
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }

    suspend fun googleSignIn(credential: GoogleIdTokenCredential) : Flow<NetworkResult<BaseResponse<OtpData>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            // Only non-null credential fields are added, so a missing value is left out of the map
            // rather than sent as null.
            val body = hashMapOf<String, String?>()
            credential.idToken?.let { body.put("token", it) }
            credential.id?.let { body.put("email", it) }
            credential.givenName?.let { body.put("first_name", it) }
            credential.familyName?.let { body.put("last_name", it) }
            credential.phoneNumber?.let { body.put("mobile", it) }
            emit(networkService.googleSignIn(body))
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }

    suspend fun syncSessionOnLogin(sessionId: String) :  Flow<NetworkResult<BaseResponse<HeartBeatResponse>>>{
        return flow {
            emit(NetworkResult.Loading(true))
            // The body is empty; the session is identified only by the sessionId passed beside it.
            val body = HashMap<String,Any?>()
            emit(networkService.getSessionHeartBeat(body,sessionId))
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }

    suspend fun guestLogin(): Flow<NetworkResult<BaseResponse<OtpData>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            val body = HashMap<String, String?>()
            emit(networkService.guest(body))
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }

    suspend fun fetchConfig(): Flow<NetworkResult<BaseResponse<ConfigResponse>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            // Always requests the config stored under the fixed key "welcome_screen".
            emit(networkService.fetchConfig("welcome_screen"))
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }

    suspend fun trueCallerSignIn(code: String?, codeVerifier: String?): Flow<NetworkResult<BaseResponse<OtpData>>> {
        return flow {
            emit(NetworkResult.Loading(true))
            val body = HashMap<String,String?>()
            // Null arguments are left out of the map; if both are null, an empty body is sent.
            code?.let { body.put("code", it) }
            codeVerifier?.let { body.put("code_verifier", it) }
            emit(networkService.trueCallerSignIn(body))
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }
}
