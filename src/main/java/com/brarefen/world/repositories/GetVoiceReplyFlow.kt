/*
 * Uploads a voice note as a multipart request and emits the reply as raw bytes, after first
 * emitting Loading(true). The relationship id and returnAudio value travel as plain-text parts
 * beside the file part.
 */
package com.brarefen.world.repositories

import com.brarefen.world.network.NetworkResult
import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * returnAudio is sent as given; the file part is named voice_note, keeps the file's own name and
 * is always labeled audio/mp4 whatever the file holds.
 */
internal suspend fun FlowCollector<NetworkResult<ByteArray>>.fetchVoiceReply(
    file: File,
    relationshipId: String,
    returnAudio: String,
    repository: ChatRepository
) {
    emit(
        NetworkResult.Loading(
            true
        )
    )
    // The reply is read fully into memory with bytes() before being wrapped in Success; a failed
    // call or read throws instead of emitting.
    emit(
        NetworkResult.Success(
            repository.networkService.getVoiceReply(
                relationshipId.toRequestBody("text/plain".toMediaTypeOrNull()),
                returnAudio.toRequestBody("text/plain".toMediaTypeOrNull()),
                MultipartBody.Part.createFormData(
                    "voice_note",
                    file.name,
                    file.asRequestBody(
                        "audio/mp4".toMediaTypeOrNull()
                    )
                )
            )
                .bytes()
        )
    )
}
