/*
 * Declares the reward calls. sendEvent posts a string map and dailyCheckIn posts with no body, and
 * both return RewardsResponse, while getRewards fetches AllRewardsResponse.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.AllRewardsResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.RewardsResponse
import com.brarefen.world.network.NetworkResult
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface RewardService {

    @POST("flash/rewards/event")
    suspend fun sendEvent(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<RewardsResponse>>

    @POST("flash/rewards/daily_checkin")
    suspend fun dailyCheckIn(): NetworkResult<BaseResponse<RewardsResponse>>

    @GET("flash/rewards")
    suspend fun getRewards(): NetworkResult<BaseResponse<AllRewardsResponse>>

}
