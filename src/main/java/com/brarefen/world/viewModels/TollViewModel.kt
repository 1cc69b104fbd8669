/*
 * Loads a paywall response, a wallet balance and pages of wallet history from TollRepository for
 * Compose UI. Paywall and balance results reach observers through state flows, with each emission
 * wrapped in an Event. History pages pile up in one snapshot list. Paging walks backward by
 * passing the last page's start cursor, and pageInfo and historyJob keep these requests in
 * sequence.
 */
package com.brarefen.world.viewModels

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.PageInfo
import com.brarefen.world.models.PaywallResponse
import com.brarefen.world.models.Transaction
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.TollRepository
import com.brarefen.world.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class TollViewModel @Inject constructor(private val tollRepository: TollRepository) : ViewModel() {
    /**
     * Set from the last successful history page. It is null before any page, so the first request
     * goes out with no start cursor.
     */
    private var pageInfo: PageInfo? = null

    /**
     * The history request in progress, if any; a new page is requested only after it ends.
     */
    private var historyJob: Job? = null

    /**
     * Starts as Loading(false), so collectors see a not-loading state before paywall() is ever
     * called.
     */
    private val _paywallResponse: MutableStateFlow<Event<NetworkResult<BaseResponse<PaywallResponse>>>> = MutableStateFlow(Event(NetworkResult.Loading(false)))
    val paywallResponse: StateFlow<Event<NetworkResult<BaseResponse<PaywallResponse>>>> = _paywallResponse.asStateFlow()
    private val _balanceResponse: MutableStateFlow<Event<NetworkResult<BaseResponse<BalanceResponse>>>> = MutableStateFlow(Event(NetworkResult.Loading(false)))
    val balanceResponse: StateFlow<Event<NetworkResult<BaseResponse<BalanceResponse>>>> = _balanceResponse.asStateFlow()
    val transactionList = mutableStateListOf<Transaction>()
    var showLoader = mutableStateOf(false)

    fun paywall() {
        viewModelScope.launch {
            // Each call starts its own collection, and every emission replaces the flow value.
            tollRepository.paywall().collect { _paywallResponse.value = Event(it)}
        }
    }

    fun balance() {
        viewModelScope.launch {
            tollRepository.balance().collect { _balanceResponse.value = Event(it)}
        }
    }

    fun getWalletHistory() {
        // Stop once the server reports no earlier page
        if (this.pageInfo != null && this.pageInfo!!.hasPrevPage == false) return
        if (historyJob?.isActive == true) return
        historyJob = viewModelScope.launch {
            tollRepository.walletHistory(startCursor = pageInfo?.startCursor).collect {
                when (it) {
                    is NetworkResult.Success -> {
                        showLoader.value = false
                        pageInfo = it.response.data?.pageInfo
                        // Each page is reversed before it is appended. For example, a list [x]
                        // plus a page [a, b, c] becomes [x, c, b, a].
                        it.response.data?.transactions?.let { list: List<Transaction> ->
                            transactionList.addAll(list.asReversed())
                        }
                    }

                    is NetworkResult.Failure -> {
                        showLoader.value = false
                    }

                    is NetworkResult.Exception -> {
                        showLoader.value = false
                    }

                    is NetworkResult.Loading -> {
                        // The loader shows only for the first page, because a later page's Loading
                        // leaves it hidden once the list has items.
                        showLoader.value =
                            it.isLoading && transactionList.isEmpty()
                    }

                    else -> {}
                }
            }
        }
    }
}
