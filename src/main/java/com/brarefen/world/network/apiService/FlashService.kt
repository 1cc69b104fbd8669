/*
 * Declares the character synthesis calls. sendCharacterFormData posts a map and returns a
 * JobResponse, pollCharacter puts a job id in the path to fetch a PollCharacterResponse, and
 * unlockCharacter posts a map and returns a Story.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.JobResponse
import com.brarefen.world.models.PollCharacterResponse
import com.brarefen.world.models.Story
import com.brarefen.world.network.NetworkResult
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FlashService {

    @POST("flash/synth/create")
    suspend fun sendCharacterFormData(@Body params: HashMap<String, Any?>?): NetworkResult<BaseResponse<JobResponse>>

    @GET("flash/synth/poll/{job_id}")
    suspend fun pollCharacter(@Path("job_id") jobId: String?): NetworkResult<BaseResponse<PollCharacterResponse>>

    @POST("flash/synth/unlock")
    suspend fun unlockCharacter(@Body params: HashMap<String, Any>?): NetworkResult<BaseResponse<Story>>

}
