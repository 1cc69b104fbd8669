/*
 * Holds authentication state for the UI. Each public action launches a coroutine in
 * viewModelScope, collects the repository flow, and wraps every emitted NetworkResult in a new
 * Event before writing it to the matching StateFlow. The mobile number passed to signIn is kept in
 * a field that verifyOtp and saveUserData read later, so signIn has to run first. The TrueCaller
 * code verifier must likewise be set before trueCallerSignIn. Results from verifyOtp and
 * refreshToken land in the same OTP flow.
 */
package com.brarefen.world.viewModels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.ConfigResponse
import com.brarefen.world.models.HeartBeatResponse
import com.brarefen.world.models.MobileData
import com.brarefen.world.models.OtpData
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.AuthRepository
import com.brarefen.world.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel responsible for managing authentication-related operations,
 * including sign-in, OTP verification, token refresh, and guest login.
 *
 * Uses StateFlow to expose authentication results wrapped in [Event]
 * to the UI layer.
 *
 * @property repository Repository layer for authentication operations.
 * @property sessionData Session manager used to store tokens and read the session id.
 * @property userDataStore Store for user details such as the mobile number.
 */

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repository: AuthRepository,
    private val sessionData: SessionData,
    private val userDataStore: UserDataStore
) : ViewModel() {
    /**
     * Every response flow starts as an Event wrapping Loading, so collectors see Loading before
     * any request has been made.
     */
    private val _signInResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<MobileData>>>>(
            Event(NetworkResult.Loading())
        )
    val signInResponse = _signInResponse.asStateFlow()

    private val _otpResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<OtpData>>>>(
            Event(NetworkResult.Loading())
        )
    val otpResponse = _otpResponse.asStateFlow()

    /**
     * Stays Event(null) until onOtpRead delivers a code, so observers must skip the null value.
     */
    private val _otp = MutableStateFlow<Event<String?>>(Event(null))
    val otp = _otp.asStateFlow()

    /**
     * Written only by signIn. If verifyOtp or saveUserData runs first, it uses the empty default.
     */
    var mobileNumber: String = ""
    private val _heartBeatResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<HeartBeatResponse>>>>(
            Event(NetworkResult.Loading())
        )
    val heartBeatResponse: StateFlow<Event<NetworkResult<BaseResponse<HeartBeatResponse>>>> =
        _heartBeatResponse.asStateFlow()
    private val _googleSignInResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<OtpData>>>>(
            Event(NetworkResult.Loading())
        )
    val googleSignInResponse = _googleSignInResponse.asStateFlow()
    private val _guestLoginResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<OtpData>>>>(
            Event(NetworkResult.Loading())
        )
    val guestLoginResponse: StateFlow<Event<NetworkResult<BaseResponse<OtpData>>>> =
        _guestLoginResponse.asStateFlow()
    /**
     * Compose state rather than a StateFlow. Only setConfigReady changes it, and this class never
     * sets it back to false.
     */
    val isConfigReady: MutableState<Event<Boolean>> = mutableStateOf(Event(false))
    private val _configResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<ConfigResponse>>>>(
            Event(NetworkResult.Loading())
        )
    val configResponse = _configResponse.asStateFlow()
    private val _trueCallerSignInResponse =
        MutableStateFlow<Event<NetworkResult<BaseResponse<OtpData>>>>(
            Event(NetworkResult.Loading())
        )
    val trueCallerSignInResponse: StateFlow<Event<NetworkResult<BaseResponse<OtpData>>>> =
        _trueCallerSignInResponse.asStateFlow()
    private val _country = MutableStateFlow<String>("")
    val country = _country.asStateFlow()
    /**
     * The number is stored before the coroutine starts, so a verifyOtp call made while the request
     * is still running already sees it.
     */
    fun signIn(mobileNumber: String) {
        this.mobileNumber = mobileNumber
        viewModelScope.launch {
            repository.signIn(mobileNumber).collect {
                _signInResponse.value = Event(it)
            }
        }
    }

    fun verifyOtp(otp: String) {
        viewModelScope.launch {
            repository.verifyOtp(mobileNumber, otp).collect {
                _otpResponse.value = Event(it)
            }
        }
    }

    /**
     * Writes to the same _otpResponse as verifyOtp, so an observer cannot tell from the flow alone
     * which call produced a result.
     */
    fun refreshToken(refreshToken: String) {
        viewModelScope.launch {
            repository.refreshToken(refreshToken).collect {
                _otpResponse.value = Event(it)
            }
        }
    }

    fun googleSignIn(credential: GoogleIdTokenCredential) {
        viewModelScope.launch {
            repository.googleSignIn(credential).collect {
                _googleSignInResponse.value = Event(it)
            }
        }
    }

    /**
     * A null otpData saves nothing. Saving runs asynchronously, so the tokens may not be stored
     * yet when this method returns.
     */
    fun saveSessionDetails(otpData: OtpData?) {
        viewModelScope.launch { otpData?.let { sessionData.saveTokens(it) } }
    }

    fun saveUserData() {
        viewModelScope.launch() {
            userDataStore.saveMobileNumber(mobileNumber)
        }
    }

    /**
     * Replaces the last OTP or refresh result with a new Loading Event.
     */
    fun clearOtpResponse() {
        _otpResponse.value = Event(NetworkResult.Loading())
    }

    fun onOtpRead(otp: String) {
        _otp.value = Event(otp)
    }


    /**
     * Reads the stored session id inside the coroutine before sending it, and publishes the
     * results to the heartbeat flow.
     */
    fun syncSessionOnLogin() {
        viewModelScope.launch {
            val sessionId = sessionData.getSessionId()
            repository.syncSessionOnLogin(sessionId).collect {
                _heartBeatResponse.value = Event(it)
            }
        }
    }

    /**
     * Each call starts a new collector, so repeated calls can write interleaved results to
     * _guestLoginResponse.
     */
    fun guestLogIn() {
        viewModelScope.launch {
            val res = repository.guestLogin()
            res.collect {
                _guestLoginResponse.value = Event(it)
            }
        }
    }

    fun setConfigReady() {
        isConfigReady.value = Event(true)
    }

    fun fetchConfig() {
        viewModelScope.launch {
            repository.fetchConfig().collect {
                _configResponse.value = Event(it)
            }
        }
    }

    /**
     * The verifier is read when the request is built. If setTrueCallerCodeVerifier was never
     * called, null is sent.
     */
    fun trueCallerSignIn(code: String?) {
        viewModelScope.launch {
            val response = repository.trueCallerSignIn(code, trueCallerCodeVerifier)
            response.collect {
                _trueCallerSignInResponse.value = Event(it)
            }
        }
    }

    /**
     * Declared after trueCallerSignIn, but it is a plain field initialised to null when the
     * ViewModel is constructed.
     */
    private var trueCallerCodeVerifier: String? = null
    fun setTrueCallerCodeVerifier(trueCallerCodeVerifier: String?) {
        this.trueCallerCodeVerifier = trueCallerCodeVerifier
    }

    /**
     * First value wins: it is set only while the current value is blank and the new value is
     * non-blank. For example, "IN" followed by "US" keeps "IN", and null or " " is ignored.
     */
    fun setCountry(country: String?) {
        if (_country.value.isBlank()) {
            if (!country.isNullOrBlank()) {
                _country.value = country
            }
        }
    }
}
