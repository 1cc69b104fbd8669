/*
 * Declares one GET for manifestation categories, which returns a ManifestResponse inside the usual
 * BaseResponse and NetworkResult wrappers.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.ManifestResponse
import com.brarefen.world.network.NetworkResult
import retrofit2.http.GET

interface ManifestService {

    @GET("manifestation/categories")
    suspend fun getManifests(): NetworkResult<BaseResponse<ManifestResponse>>

}
