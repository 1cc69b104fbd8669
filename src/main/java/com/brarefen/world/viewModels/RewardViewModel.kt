/*
 * Loads rewards once when the view model is created and exposes the latest result as a StateFlow
 * that starts as Loading(false). getRewards collects the repository flow in viewModelScope and
 * copies every emission into the backing state.
 */
package com.brarefen.world.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarefen.world.models.AllRewardsResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.RewardRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RewardViewModel @Inject constructor(private val rewardRepository: RewardRepository):ViewModel() {

    internal val _rewardsResponse = MutableStateFlow<NetworkResult<BaseResponse<AllRewardsResponse>>>(NetworkResult.Loading(false))
    private val rewardsResponse = _rewardsResponse.asStateFlow()

    init {
        getRewards()
    }

    fun getRewardsResponse(): StateFlow<NetworkResult<BaseResponse<AllRewardsResponse>>> {
        return rewardsResponse
    }

    /**
     * Each call launches a new collection. When calls overlap, their results are written in
     * whatever order they arrive.
     */
    fun getRewards(){
        viewModelScope.launch {
         val response =   rewardRepository.getRewards()
            response.collect{
                _rewardsResponse.value = it
            }
        }
    }

}
