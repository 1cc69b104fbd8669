/*
 * Opens a POST to the voice start endpoint and reads the response body line by line while the
 * response stays open. Each audio line pushes decoded bytes into _audioFlow and updates the shared
 * currentAudioType and _onVoiceCallInit state. A JSON line can set the paywall. When reading
 * stops, the last audio type decides whether the call is flagged for disconnect or streaming is
 * ended after a short wait.
 */
package com.brarefen.world.repositories

import com.google.gson.Gson
import com.brarefen.world.BuildConfig
import com.google.gson.JsonParser
import com.brarefen.world.models.Paywall
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.headers
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.Parameters
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.coroutines.cancellation.CancellationException

/**
 * Streams the voice call as lines: "data: " lines carry audio, and bare JSON objects may carry a
 * paywall. Cancellation is rethrown; any other failure, including the request itself, is printed
 * and disconnects the call.
 */
suspend fun ChatRepository.startVoiceCall (authToken: String, sessionIdentifier: String, relationshipId: String) {
    try {
        // preparePost only builds the request. The headers come from voiceStartHeaders, and
        // relationship_id is sent as a form-encoded body.
        val statement = httpClient.preparePost("${BuildConfig.API_BASE_URL}flash/voice/start") {
            headers(voiceStartHeaders(authToken, sessionIdentifier))
            setBody(FormDataContent(Parameters.build {
                append("relationship_id", relationshipId)
            }))
        }

        // The response is only valid inside this block. That is why the whole stream is read here,
        // and why activeResponse holds it while reading runs.
        statement.execute { response ->
            activeResponse = response
            val channel = response.bodyAsChannel()
            try {
                while (!channel.isClosedForRead) {
                    isAudioStreaming.value = true
                    // Int.MAX_VALUE sets no practical line length limit, so long base64 audio
                    // lines are read whole. A null line matches neither branch, and the loop
                    // checks the channel again.
                    val line = channel.readUTF8Line(Int.MAX_VALUE)
                    if (line != null && line.startsWith("data: ")) {
                        val jsonData = line.removePrefix("data: ").trim()
                        // For example, with data: {"audio_type":"ringer"}, the audio is decoded
                        // from an empty string and the type becomes "ringer".
                        val response = Json.parseToJsonElement(jsonData).jsonObject
                        val audioBuffer = response["audio"]?.jsonPrimitive?.content ?:""
                        _audioFlow.emit(decodeBase64(audioBuffer))
                        currentAudioType.value = response["audio_type"]?.jsonPrimitive?.content ?: ""
                        // The flag is set only once, on the first audio line whose type is not
                        // "ringer", so ringing does not count as the call starting.
                        if (!_onVoiceCallInit.value) {
                            if (currentAudioType.value != "ringer") {
                                _onVoiceCallInit.value = true
                            }
                        }
                    } else if (line != null && line.startsWith("{") && line.endsWith("}")) {
                        // The paywall is read from data.paywall. If either key is missing, the
                        // safe calls give null and the current paywall value is kept.
                        val paywall = JsonParser.parseString(line).asJsonObject.get("data")?.asJsonObject?.get("paywall")?.asJsonObject
                        if (paywall != null) {
                            this@startVoiceCall.paywall.value = Gson().fromJson(paywall, Paywall::class.java)
                        }
                    }
                }
            } finally {
                // Runs whether the stream ended normally or failed; a failure is still rethrown afterwards.
                if (currentAudioType.value == "connecting" || currentAudioType.value == "ringer") {
                    // A stream that ends while still connecting or ringing never reached the call
                    // itself, so the call is flagged to disconnect.
                    disconnectCall.value = true
                } else if (currentAudioType.value != "user" && currentAudioType.value != "connecting") {
                    // NonCancellable lets the 1500 ms wait and the cleanup finish even when the
                    // coroutine is being cancelled.
                    withContext(NonCancellable) {
                        delay(1500)
                        currentAudioType.value = ""
                        endVoiceStreaming()
                    }
                }
            }
        }
    } catch (e: CancellationException) {
        // Rethrowing lets cancellation reach the caller instead of being handled as a failure that
        // disconnects the call.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        disconnectCall.value = true
    }
}
