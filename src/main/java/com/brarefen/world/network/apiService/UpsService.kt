/*
 * Declares the user profile read and two profile updates.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.models.ProfileFields
import com.brarefen.world.models.UserData
import com.brarefen.world.models.UserResponse
import com.brarefen.world.network.NetworkResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface UpsService {

    @GET("user/profile")
    suspend fun getUserDetails(): NetworkResult<BaseResponse<UserResponse>>

    /**
     * Sends the whole UserData to user_profile/, a different path with a trailing slash, and
     * returns no data. updateUserDetails instead sends ProfileFields to user/profile and gets a
     * UserResponse back.
     */
    @PUT("user_profile/")
    suspend fun putUserDetails(@Body data: UserData?): NetworkResult<BaseResponse<EmptyData>>

    @PUT("user/profile")
    suspend fun updateUserDetails(@Body data: ProfileFields?): NetworkResult<BaseResponse<UserResponse>>

}
