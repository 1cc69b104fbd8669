/*
 * Declares the authentication and account endpoints as Retrofit suspend calls. Each call sends a
 * string-keyed map as the JSON request body and returns the server's BaseResponse wrapped in
 * NetworkResult. The mobile flow takes two calls: signIn posts to the send_otp path and yields
 * MobileData, then verifyOtp yields OtpData. OtpData is also the type returned by the guest,
 * Google, Truecaller and refresh calls.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.models.MobileData
import com.brarefen.world.models.OtpData
import com.brarefen.world.network.NetworkResult
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthService {

    @POST("auth/mobile/send_otp")
    suspend fun signIn(@Body params: HashMap<String, String?>?): NetworkResult<BaseResponse<MobileData>>

    @POST("auth/guest/create")
    suspend fun guest(@Body params: HashMap<String, String?>?): NetworkResult<BaseResponse<OtpData>>

    @POST("auth/google/verify_token")
    suspend fun googleSignIn(@Body params: HashMap<String, String?>?): NetworkResult<BaseResponse<OtpData>>

    @POST("auth/mobile/verify_otp")
    suspend fun verifyOtp(@Body params: HashMap<String, String?>?): NetworkResult<BaseResponse<OtpData>>

    @POST("auth/truecaller/verify_token")
    suspend fun trueCallerSignIn(@Body params: HashMap<String, String?>?): NetworkResult<BaseResponse<OtpData>>

    @POST("auth/refresh")
    suspend fun refreshToken(@Body params: HashMap<String, String?>?): NetworkResult<BaseResponse<OtpData>>

    /**
     * Unlike the sign-in calls, the revoke and delete calls take maps whose values cannot be null
     * and return only EmptyData.
     */
    @POST("auth/revoke")
    suspend fun logout(@Body data: HashMap<String, String>?): NetworkResult<BaseResponse<EmptyData>>

    @POST("auth/revoke_all")
    suspend fun logoutAll(@Body data: HashMap<String, String>?): NetworkResult<BaseResponse<EmptyData>>

    @POST("user/delete_account")
    suspend fun deleteAccount(@Body data: HashMap<String, String>?): NetworkResult<BaseResponse<EmptyData>>

}
