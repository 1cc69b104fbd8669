/*
 * Reads a streamed HTTP reply line by line. Each "data: " line has its base64 audio decoded to
 * bytes and emitted on the repository's audio flow. Each bare JSON object line that holds
 * data.paywall sets the paywall state. The response is stored in activeResponse, and
 * currentAudioType is updated for every audio chunk and cleared in the finally block after a
 * pause.
 */
package com.brarefen.world.repositories

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.brarefen.world.models.Paywall

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.readUTF8Line

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

suspend fun ChatRepository.handleVoiceStreamResponse(response: HttpResponse) {
    activeResponse = response
    val channel = response.bodyAsChannel()
    try {
        while (!channel.isClosedForRead) {
            setAudioStream()
            // A null read returns to the loop test, so the loop ends only once the channel is
            // closed for read.
            val line = channel.readUTF8Line() ?: continue
            if (line.startsWith("data: ")) {
                val jsonString = line.removePrefix("data: ").trim()
                val jsonObject = Json.parseToJsonElement(jsonString).jsonObject
                // A missing "audio" or "audio_type" key gives an empty string rather than an
                // exception.
                val base64Audio = jsonObject["audio"]?.jsonPrimitive?.content ?: ""
                val audioType = jsonObject["audio_type"]?.jsonPrimitive?.content ?: ""
                currentAudioType.value = audioType
                val audioData = decodeBase64(base64Audio)
                _audioFlow.emit(audioData)
            } else if (line.startsWith("{") && line.endsWith("}")) {
                // A plain JSON line may carry a paywall under data.paywall
                val jsonObject = JsonParser.parseString(line).asJsonObject
                val data = jsonObject.get("data")?.asJsonObject
                val paywallObject = data?.get("paywall")?.asJsonObject
                if (paywallObject != null) {
                    paywall.value = Gson().fromJson(paywallObject, Paywall::class.java)
                }
            }
        }
    } finally {
        // Reset the audio state after the stream ends unless the user is speaking or still connecting
        if (currentAudioType.value != "user" && currentAudioType.value != "connecting") {
            // NonCancellable lets the 1500 ms delay and the reset finish even when the stream ends
            // through cancellation.
            withContext(NonCancellable) {
                delay(1500)
                currentAudioType.value = ""
                endVoiceStreaming()
            }
        }
    }


}
