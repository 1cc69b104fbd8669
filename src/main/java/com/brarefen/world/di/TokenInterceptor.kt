/*
 * Adds authorization, session, platform and country headers to each outgoing OkHttp request,
 * reading the values from SessionData and UserDataStore while the network thread blocks. If the
 * server answers 401 and a refresh token is stored, getNewToken asks a separate Retrofit client
 * for new tokens, and intercept saves them and sends the request again with the fresh headers. If
 * the refresh fails, both stores are cleared and the welcome screen starts in a new task. On any
 * other response, a changed session identifier sent by the server is saved so later requests use
 * it.
 */
package com.brarefen.world.di

import android.app.Application
import android.content.Intent
import com.brarefen.world.BuildConfig
import com.brarefen.world.activities.WelcomeScreenActivity
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.OtpData
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import com.brarefen.world.network.resultHandler.ResultCallAdapterFactory
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TokenInterceptor @Inject constructor(
    private val sessionData: SessionData,
    private val userDataStore: UserDataStore,
    private val application: Application
) :
    Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var authToken: String = ""
        var currentToken: String = ""
        var sessionID: String = ""
        var countryCode: String = ""

        // The thread blocks until all four reads finish, and because each async is awaited at
        // once, the reads run one after another.
        runBlocking {
            authToken = async { sessionData.getAuthToken() }.await()
            currentToken = async { sessionData.getRefreshToken() }.await()
            sessionID = async { sessionData.getSessionId() }.await()
            // The country is uppercased, so "in" becomes "IN" and an empty value stays empty.
            countryCode = async { userDataStore.getCountry().uppercase() }.await()
        }

        // A whitespace-only token fails isNotBlank here but passes the isNotEmpty check below, so
        // it is sent without the session header.
        val builder = if (authToken.isNotBlank() && sessionID.isNotBlank()) {
            request.newBuilder()
                .addHeader("Authorization", authToken)
                .header("GR-Session-Identifier", sessionID)
                .header("GR-Platform", "Android/3.0.3/1934")
                .header("GR-Country", countryCode)
        } else {
            if (authToken.isNotEmpty()) {
                request.newBuilder()
                    .addHeader("Authorization", authToken)
                    .header("GR-Platform", "Android/3.0.3/1934")
                    .header("GR-Country", countryCode)
            }else{
                request.newBuilder()
                    .header("GR-Platform", "Android/3.0.3/1934")
                    .header("GR-Country", countryCode)
            }
        }
        request = builder.build()
        val response = chain.proceed(request)
        // On 401, refresh the tokens and retry once; if refreshing fails, log the user out
        if (response.code == 401 && currentToken.isNotBlank()) {
            // With no stored refresh token, the 401 response is returned unchanged and no refresh
            // is tried.
            var genToken: NetworkResult<BaseResponse<OtpData>>? = null
            runBlocking {
                genToken = async { getNewToken(currentToken) }.await()
            }
            if (genToken is NetworkResult.Success<BaseResponse<OtpData>>) {
                val data = (genToken as NetworkResult.Success<BaseResponse<OtpData>>).response.data
                val isHeartBeat = isHeartBeatCall(request.url.encodedPath)
                runBlocking {
                    // saveTokens gets false as its second argument only when the rejected request
                    // was the heartbeat endpoint.
                    async { sessionData.saveTokens(data, !isHeartBeat) }.await()
                }
                runBlocking {
                    authToken = async { sessionData.getAuthToken() }.await()
                    currentToken = async { sessionData.getRefreshToken() }.await()
                    sessionID = async { sessionData.getSessionId() }.await()
                }

                // If no auth token is stored after saving, this block is skipped and the original
                // 401 response is returned.
                if (authToken.isNotEmpty()) {
                    // OkHttp requires the first response to be closed before the chain can proceed
                    // a second time.
                    response.close()
                    // The retry builds on the already decorated request, so the platform header
                    // carries over and header() replaces the old Authorization and session values.
                    request = request.newBuilder()
                        .header("Authorization", authToken)
                        .header("GR-Session-Identifier", sessionID)
                        .header("GR-Country", countryCode)
                        .build()
                    return chain.proceed(request)
                }
            }else{
                runBlocking {
                    async {
                        sessionData.clearAllData()
                        userDataStore.clearAllData()
                    }.await()
                }
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from an Application
                // context, and CLEAR_TASK removes the existing back stack. The 401 response is
                // still returned to the caller.
                val intent = Intent(application, WelcomeScreenActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                application.startActivity(intent)
            }

        } else {
            val receivedSessionId = response.header("GR-Session-Identifier")
            if (!receivedSessionId.isNullOrBlank()) {
                // The session ID is written only when the server sends a non-blank value that
                // differs from the one sent, so unchanged responses cause no write.
                if (receivedSessionId != sessionID){
                    runBlocking {
                        async { sessionData.saveSessionId(receivedSessionId) }.await()
                    }
                }
            }
        }
        return response
    }

    private suspend fun getNewToken(expiredToken: String): NetworkResult<BaseResponse<OtpData>> {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        // Only a logging interceptor is added to this client, so the refresh call never passes
        // through intercept and cannot start another refresh.
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor).build()
        val retrofit = Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .client(client).build()
        val apiService = retrofit.create(NetworkService::class.java)
        return apiService.refreshToken(hashMapOf("refresh_token" to expiredToken))
    }

    private fun isHeartBeatCall(url: String): Boolean {
        // The encoded path must match exactly, so "/session/heartbeat/" or a path with a prefix
        // returns false.
        return if (url.equals("/session/heartbeat")) true else false
    }
}
