/*
 * Fetches the app's manifests as a flow: a Loading marker, then the service result, with any
 * thrown error turned into an Exception value.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.ManifestResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class ManifestRepository @Inject constructor(
    private val networkService: NetworkService
) {
    /**
     * The catch emits into the same flow, so collectors get an error value and no exception is
     * thrown.
     */
    suspend fun getManifests(): Flow<NetworkResult<BaseResponse<ManifestResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        emit(networkService.getManifests())
    }.catch { emit(NetworkResult.Exception(it)) }
}
