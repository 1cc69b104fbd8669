/*
 * Wraps the character network calls in cold flows for callers to collect. Each function emits a
 * Loading state first, then the NetworkResult from NetworkService. A catch turns any exception
 * thrown upstream into an Exception result. Nothing is sent until the flow is collected, and
 * collecting it again repeats the request.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.JobResponse
import com.brarefen.world.models.PollCharacterResponse
import com.brarefen.world.models.RelationshipsResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.network.apiService.NetworkService

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class CharacterRepository @Inject constructor(
    private val networkService: NetworkService
) {

    suspend fun sendCharacterFormData(
        visibility: String?,
        name: String?,
        handle: String?,
        age: Int,
        gender: String?,
        persona: String?,
        description: String?,
        traits: String?,
        ethnicity: String?,
        hairStyle: String?,
        hairColor: String?,
        appearance: String?,
        imageStyle: String?,
        voiceStyle: String?
    ): Flow<NetworkResult<BaseResponse<JobResponse>>> = flow {
        emit(NetworkResult.Loading(true))

        // Null arguments go into the map as null values rather than being left out. The handle is
        // added separately below.
        val characterRequest = hashMapOf<String, Any?>(
            "visibility" to visibility,
            "name" to name,
            "age" to age,
            "gender" to gender,
            "persona" to persona,
            "description" to description,
            "traits" to traits,
            "ethnicity" to ethnicity,
            "hair_style" to hairStyle,
            "hair_color" to hairColor,
            "appearance" to appearance,
            "image_style" to imageStyle,
            "voice_style" to voiceStyle
        )

        // A handle is only sent for public characters
        if(visibility == "public" && !handle.isNullOrBlank()){
            // A public character with a blank handle, such as "  ", sends no handle key at all.
            characterRequest["handle"] = handle
        }

        val response = networkService.sendCharacterFormData(
            characterRequest
        )
        emit(response)
    }.catch {
        // catch only sees failures from the emits and the network call above it. An exception
        // thrown by the collector's own code is not turned into an Exception result.
        emit(NetworkResult.Exception(it))
    }

    /**
     * A null jobId is passed through to the service unchanged. Callers repeat this collection to
     * check job progress.
     */
    suspend fun pollCharacter(jobId: String?): Flow<NetworkResult<BaseResponse<PollCharacterResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        val response =
            networkService.pollCharacter(jobId)
        emit(response)
    }.catch {
        emit(NetworkResult.Exception(it))
    }

    suspend fun unlockCharacter(jobId: String?): Flow<NetworkResult<BaseResponse<BalanceResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        // The job id is wrapped as a single job_id entry and sent through buyPass. The reply
        // carries a balance.
        val unlockData = hashMapOf<String, Any?>(
            "job_id" to jobId
        )
        val response =
            networkService.buyPass(
                unlockData
            )
        emit(response)
    }.catch {
        emit(NetworkResult.Exception(it))
    }

    suspend fun getGeneratedCharacters(): Flow<NetworkResult<BaseResponse<RelationshipsResponse>>> = flow {
        emit(NetworkResult.Loading(true))
        // This call takes no arguments, so no request body is built.
        val response = networkService.getGeneratedCharacters()
        emit(response)
    }.catch {
        emit(NetworkResult.Exception(it))
    }

}
