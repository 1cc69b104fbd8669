/*
 * Sends user-account requests through the injected repository and publishes each outcome to the
 * UI: update and fetch details, delete the account, log out, and log out all. Every action
 * launches in viewModelScope, collects the repository flow and wraps each emitted NetworkResult in
 * a new Event. That Event goes into the matching private MutableStateFlow, which callers read
 * through its read-only StateFlow. Delete, logout and logout-all first read the refresh token from
 * session data and wipe that data when they get a Success.
 */
package com.brarefen.world.viewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarefen.world.data.SessionData
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.models.UserResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.UserRepository
import com.brarefen.world.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class UserViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val sessionData: SessionData
) : ViewModel() {

    /**
     * Each flow starts as Event(Loading(false)), so collectors get a value before any request
     * runs.
     */
    private val _updateDetailsResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<UserResponse>>>>(
            value = Event(NetworkResult.Loading(false))
        )

    val updateDetailsResponse: StateFlow<Event<NetworkResult<BaseResponse<UserResponse>>>> =
        _updateDetailsResponse.asStateFlow()

    private val _userDetailsResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<UserResponse>>>>(
            value = Event(NetworkResult.Loading(false))
        )

    val userDetailsResponse: StateFlow<Event<NetworkResult<BaseResponse<UserResponse>>>> =
        _userDetailsResponse.asStateFlow()

    private val _deleteAccountResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<EmptyData>>>>(
            value = Event(NetworkResult.Loading(false))
        )

    val deleteAccountResponse: StateFlow<Event<NetworkResult<BaseResponse<EmptyData>>>> =
        _deleteAccountResponse.asStateFlow()

    private val _logoutResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<EmptyData>>>>(
            value = Event(NetworkResult.Loading(false))
        )

    val logoutResponse: StateFlow<Event<NetworkResult<BaseResponse<EmptyData>>>> =
        _logoutResponse.asStateFlow()

    /**
     * Set only to Event(true) by validateUserDetails, and nothing here sets it back to false.
     */
    val validateProfileForm: MutableState<Event<Boolean>> = mutableStateOf(Event(false))

    /**
     * A plain var, so changes to it are not observable by the UI.
     */
    var loginType: String = ""

    fun updateUserDetails(
        username: String?,
        dob: String?,
        dobTimestamp: Long?,
        gender: String?,
        lookingFor: List<String>?,
        language: String?,
        internalMetaData: HashMap<String, String>? = null
    ) {
        viewModelScope.launch {
            userRepository.updateUserDetails(
                username = username,
                dob = dob,
                gender = gender,
                lookingFor = lookingFor,
                language = language,
                dobTimestamp = dobTimestamp,
                internalMetaData = internalMetaData
            ).collect {
                // Every emission replaces the previous value. A StateFlow keeps only the latest,
                // so a slow collector may miss intermediate results such as a loading state.
                _updateDetailsResponse.value = Event(it)
            }
        }
    }

    fun getUserDetails() {
        viewModelScope.launch {
            userRepository.getUserDetails().collect {
                _userDetailsResponse.value = Event(it)
            }
        }
    }

    fun deleteAccount() {
        viewModelScope.launch {
            // The token is read before the request because the Success branch below clears session
            // data.
            val refreshToken = sessionData.getRefreshToken()
            userRepository.deleteAccount(refreshToken).collect {
                if (it is NetworkResult.Success) {
                    // clearUserData launches its own coroutine and returns at once, so the Event
                    // below can reach observers before clearing has finished.
                    clearUserData()
                }
                _deleteAccountResponse.value = Event(it)
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            val refreshToken = sessionData.getRefreshToken()
            userRepository.logout(refreshToken).collect {
                if (it is NetworkResult.Success) {
                    clearUserData()
                }
                _logoutResponse.value = Event(it)
            }
        }
    }

    fun logoutAll() {
        viewModelScope.launch {
            val refreshToken = sessionData.getRefreshToken()
            userRepository.logoutAll(refreshToken).collect {
                if (it is NetworkResult.Success) {
                    clearUserData()
                }
                // Shares _logoutResponse with logout, so an observer cannot tell which of the two
                // calls produced a result.
                _logoutResponse.value = Event(it)
            }
        }
    }

    fun clearUserData() {
        viewModelScope.launch {
            sessionData.clearAllData()
        }
    }

    fun updateUserName(name: String? = "") {
        viewModelScope.launch {
            // Collects only to run the flow. Every emission is discarded, and no state here
            // reflects the outcome.
            userRepository.updateUserName(name).collect {}
        }
    }

    fun validateUserDetails() {
        // A new Event is created on each call, so repeated validations are delivered as distinct
        // values even though the Boolean is always true.
        validateProfileForm.value = Event(true)
    }

    fun setUserLoginType(loginType: String) {
        this.loginType = loginType
    }
}
