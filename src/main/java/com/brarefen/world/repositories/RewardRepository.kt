/*
 * Wraps two network calls in cold flows that emit a loading state, then the service's result, and
 * turn any thrown exception into an exception result instead of failing the collector.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.AllRewardsResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.RewardsResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class RewardRepository @Inject constructor(private val networkService: NetworkService) {
    /**
     * Emit a loading state, then the network result to subscribers
     * Also emit a network error if any exception occurred
     */
    suspend fun getRewards() = flow<NetworkResult<BaseResponse<AllRewardsResponse>>> {
        emit(NetworkResult.Loading(true))
        // If this call throws, collectors have already received Loading and then get Exception.
        emit(networkService.getRewards())
    }.catch { emit(NetworkResult.Exception(it)) }

    /**
     * Nothing is sent until the flow is collected, and each collection sends the event again.
     */
    suspend fun sendRewardEvent(eventName: String) =
        flow<NetworkResult<BaseResponse<RewardsResponse>>> {
            emit(NetworkResult.Loading(true))

            // The service receives the event as a single-entry map under the key event_name.
            val parameter = hashMapOf(
                "event_name" to eventName
            )

            emit(networkService.sendEvent(parameter))
        }.catch { emit(NetworkResult.Exception(it)) }

}
