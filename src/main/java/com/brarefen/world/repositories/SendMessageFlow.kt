/*
 * Emits Loading, then calls one of two endpoints: a multipart voice-note upload for an audio
 * request that carries a file, or a plain message post otherwise. When neither call throws, the
 * collector receives exactly two values.
 */
package com.brarefen.world.repositories

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.toHashMap
import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun ChatRepository.sendMessageFlow(
    replyIdentifier: String?,
    file: File?,
    relationshipId: String,
    message: String,
    collector: FlowCollector<NetworkResult<BaseResponse<MessagesResponse>>>
) {
    collector.emit(NetworkResult.Loading(true))
    // An audio request with a recorded file is uploaded as a voice note instead of a text message
    val result = if (replyIdentifier == "audio_request" && file != null) {
        // The voice_note field carries the file's own name and the audio/mp4 type; the message
        // text is not sent on this path.
        val part = MultipartBody.Part.createFormData(
            "voice_note",
            file.name,
            file.asRequestBody("audio/mp4".toMediaTypeOrNull())
        )
        val relationshipBody = relationshipId.toRequestBody("text/plain".toMediaTypeOrNull())
        networkService.uploadVoiceNote(relationshipBody, part)
    } else {
        val body = hashMapOf("relationship_id" to relationshipId, "message" to message)
        // A null or blank identifier is dropped, so "audio_request" without a file still goes out
        // as reply_identifier.
        replyIdentifier?.takeIf { it.isNotBlank() }?.let { body["reply_identifier"] = it }
        networkService.sendMessage(body.toHashMap())
    }
    collector.emit(result)
}
