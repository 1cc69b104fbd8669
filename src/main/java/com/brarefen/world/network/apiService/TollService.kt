/*
 * Declares the wallet reads: the current balance, paged transaction history and the paywall
 * contents.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.PaywallResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import retrofit2.http.GET
import retrofit2.http.Query

interface TollService {

    @GET("toll/wallet/balance")
    suspend fun walletBalance(): NetworkResult<BaseResponse<BalanceResponse>>

    /**
     * Any null argument drops its query parameter, so the first request can leave the cursor null,
     * and direction or limit can be left out the same way.
     */
    @GET("toll/wallet/history")
    suspend fun walletHistory(
        @Query("direction") direction: String?,
        @Query("limit") limit: Int?,
        @Query("cursor") startCursor: String?
    ): NetworkResult<BaseResponse<TransactionResponse>>

    @GET("toll/paywall")
    suspend fun paywall(): NetworkResult<BaseResponse<PaywallResponse>>

}
