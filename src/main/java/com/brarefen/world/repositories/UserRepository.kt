/*
 * Wraps each user-account call to the injected network service in a cold flow that first emits a
 * loading result and then the service's result. Any exception thrown while the request is built or
 * the service is called becomes an exception result instead. Each method only shapes its arguments
 * into a request body. Nothing is sent until the returned flow is collected, and every new
 * collection calls the service again.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.models.ExternalMetaData
import com.brarefen.world.models.NameValuePair
import com.brarefen.world.models.ProfileFields
import com.brarefen.world.models.UserData
import com.brarefen.world.models.UserResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class UserRepository @Inject constructor (val apiService: NetworkService){

    /**
     * On success the flow emits two values: Loading(true), then the service response. If the call
     * throws, Loading(true) is followed by an Exception result instead.
     */
    suspend fun getUserDetails(): Flow<NetworkResult<BaseResponse<UserResponse>>> {
        return flow {
            emit(com.brarefen.world.network.NetworkResult.Loading(true))
            emit(apiService.getUserDetails())
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }



    suspend fun updateUserDetails(
        username: String?,
        dob: String?,
        dobTimestamp: Long?,
        gender: String?,
        lookingFor: List<String>?,
        country: String? = "India",
        language: String?,
        internalMetaData: HashMap<String, String>? = null
    ): Flow<NetworkResult<BaseResponse<UserResponse>>> {
        return flow {
            emit(com.brarefen.world.network.NetworkResult.Loading(true))
            // Country is passed on as given. The "India" default applies only when the caller
            // leaves the argument out, so an explicit null reaches ExternalMetaData as null.
            val externalMetaData = ExternalMetaData(
                lookingFor = lookingFor,
                country = country,
                dobTimestamp = dobTimestamp,
                language = language,
                metaData = internalMetaData
            )
            // A null dob is sent as the string "0". Gender is lower-cased, so "Male" becomes
            // "male", and a null gender stays null.
            val profileFields = ProfileFields(
                name = username,
                gender = gender?.lowercase(),
                dob = dob ?: "0",
                externalMetaData = externalMetaData
            )
            emit(apiService.updateUserDetails(data = profileFields))
        }.catch {
            emit(com.brarefen.world.network.NetworkResult.Exception(it))
        }
    }

    /**
     * The token goes under "refresh_token" even when it is null, then as an empty string.
     */
    suspend fun deleteAccount(refreshToken: String?): Flow<NetworkResult<BaseResponse<EmptyData>>> {
        return flow {
            emit(com.brarefen.world.network.NetworkResult.Loading(true))

            emit(
                apiService.deleteAccount(
                    hashMapOf("refresh_token" to refreshToken.orEmpty())
                )
            )
        }.catch {
            emit(com.brarefen.world.network.NetworkResult.Exception(it))
        }
    }


    /**
     * This uses the same body shape as deleteAccount, so a null token is also sent as an empty
     * string under "refresh_token".
     */
    suspend fun logout(refreshToken: String?): Flow<NetworkResult<BaseResponse<EmptyData>>> {
        return flow {
            emit(com.brarefen.world.network.NetworkResult.Loading(true))

            emit(
                apiService.logout(
                    hashMapOf("refresh_token" to refreshToken.orEmpty())
                )
            )
        }.catch {
            emit(com.brarefen.world.network.NetworkResult.Exception(it))
        }
    }

    /**
     * This differs from logout only in the service method it calls.
     */
    suspend fun logoutAll(refreshToken: String?): Flow<NetworkResult<BaseResponse<EmptyData>>> {
        return flow {
            emit(com.brarefen.world.network.NetworkResult.Loading(true))

            emit(
                apiService.logoutAll(
                    hashMapOf("refresh_token" to refreshToken.orEmpty())
                )
            )
        }.catch {
            emit(com.brarefen.world.network.NetworkResult.Exception(it))
        }
    }

    suspend fun updateChatIdentifiers(externalId: String?, restoreId: String?): Flow<NetworkResult<BaseResponse<EmptyData>>> {
        return flow {
            emit(com.brarefen.world.network.NetworkResult.Loading(true))

            // Pairs whose value is null, empty or whitespace are dropped. For example, with
            // externalId "abc" and restoreId null, only the external id pair is sent. If both are
            // blank the list is empty, and putUserDetails is still called.
            val userData = UserData(
                listOf(
                    NameValuePair("freshchat_external_id", externalId),
                    NameValuePair("freshchat_restore_id", restoreId)
                ).filter { !it.value.isNullOrBlank() }
            )
            emit(
                apiService.putUserDetails(userData)
            )
        }.catch {
            emit(com.brarefen.world.network.NetworkResult.Exception(it))
        }
    }

    suspend fun updateUserName(name: String?): Flow<NetworkResult<BaseResponse<EmptyData>>> {
        return flow {
            emit(NetworkResult.Loading(true))

            // A null or blank name leaves the pair list empty, but the request is still sent with
            // no pairs.
            val userData = UserData(
                listOf(
                    NameValuePair("user_name", name)
                ).filter { !it.value.isNullOrBlank() }
            )
            emit(
                apiService.putUserDetails(userData)
            )
        }.catch {
            emit(NetworkResult.Exception(it))
        }
    }
}
