/*
 * Handles the result of buying a pass. On success it stores the new wallet balance and pass
 * details, restarts the coins timer and records the call time. It then retries any pending
 * message. A failure is passed to the insufficient-balance check with the "buy_pass" tag, and
 * other result kinds are ignored.
 */
package com.brarefen.world.viewModels

import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.network.NetworkResult

import kotlinx.coroutines.flow.FlowCollector

class BuyRelationShipPassCollector(
    private val viewModel: ChatViewModel
) : FlowCollector<NetworkResult<BaseResponse<BalanceResponse>>> {
    override suspend fun emit(value: NetworkResult<BaseResponse<BalanceResponse>>) {
        when (value) {
            is NetworkResult.Success -> {
                viewModel.updateBalance(value.response.data?.walletBalance)
                viewModel.setPassDetails(value.response.data?.passDetails)

                viewModel.restartCoinsTimer()
                viewModel.lastCoinsApiCallTime = System.currentTimeMillis()

                // This retry comes last, so it sees the balance and pass that were just stored.
                viewModel.autoRetryMessageIfAny()
            }

            is NetworkResult.Failure -> {
                viewModel.checkForInsufficientBalanceResponse(
                    errorCode = value.errorCode,
                    errorObject = value.errorObject,
                    requestType = "buy_pass"
                )
            }

            else -> {
                // no-op
            }
        }
    }
}
