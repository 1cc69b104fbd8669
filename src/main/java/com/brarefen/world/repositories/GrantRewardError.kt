/*
 * Emits a caught throwable as NetworkResult.Exception on a reward-transaction result flow, so
 * collectors see grant failures as an ordinary item.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<NetworkResult<BaseResponse<TransactionResponse>>>.emitGrantRewardError(
    e: Throwable
) {
    emit(
        NetworkResult.Exception(
            e
        )
    )
}
