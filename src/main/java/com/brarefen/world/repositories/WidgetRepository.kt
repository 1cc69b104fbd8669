/*
 * Wraps the network service's page fetch in cold flows that report progress: each collection emits
 * a loading marker, then the service's result, and any exception thrown inside the flow block is
 * emitted as an exception result instead of reaching the collector.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.StoriesResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class WidgetRepository @Inject constructor(
    private val networkService: NetworkService
) {

    fun getPageData(page: String): Flow<NetworkResult<BaseResponse<StoriesResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        emit(networkService.getPage(page))
    }.catch { emit(NetworkResult.Exception(it)) }

    /**
     * Same sequence as the paged variant, but calls the service without a page argument.
     */
    fun getPageData(): Flow<NetworkResult<BaseResponse<StoriesResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        emit(networkService.getPage())
    }.catch { emit(NetworkResult.Exception(it)) }

}
