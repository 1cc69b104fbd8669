/*
 * Wraps three network calls in cold flows that emit a loading state, then the service's result,
 * and turn a thrown error into an exception result; nothing runs until collection.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.PaywallResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class TollRepository @Inject constructor(
    private val networkService: NetworkService
){

    suspend fun paywall(): Flow<NetworkResult<BaseResponse<PaywallResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        emit(networkService.paywall())
    }.catch {
        emit(NetworkResult.Exception(it))
    }

    suspend fun balance(): Flow<NetworkResult<BaseResponse<BalanceResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        emit(networkService.walletBalance())
    }.catch {
        emit(NetworkResult.Exception(it))
    }

    /**
     * Defaults ask for 20 items backward from an empty cursor; nulls pass straight to the service.
     */
    suspend fun walletHistory(direction: String? = "backward", limit: Int = 20,
                      startCursor: String? = ""): Flow<NetworkResult<BaseResponse<TransactionResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        emit(networkService.walletHistory(direction,limit,startCursor))
    }.catch {
        emit(NetworkResult.Exception(it))
    }
}
