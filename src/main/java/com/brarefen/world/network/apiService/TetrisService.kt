/*
 * Declares two story page fetches, and both return StoriesResponse.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.StoriesResponse
import com.brarefen.world.network.NetworkResult
import retrofit2.http.GET
import retrofit2.http.Path

interface TetrisService {

    /**
     * The page value is URL-encoded into its path segment, so a slash in it is escaped and does
     * not add a segment.
     */
    @GET("tetris/page/{page}")
    suspend fun getPage(@Path("page") page: String): NetworkResult<BaseResponse<StoriesResponse>>

    /**
     * This overload takes no argument and requests the fixed home path instead of a named page.
     */
    @GET("tetris/home")
    suspend fun getPage(): NetworkResult<BaseResponse<StoriesResponse>>

}
