package com.brarefen.world.repositories

import com.brarefen.world.BuildConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

import java.io.File
import kotlin.coroutines.cancellation.CancellationException

/**
 * Sends the voice note as multipart form data and streams the reply. Cancellation is rethrown; any
 * other exception is printed and not rethrown, so the caller gets no error.
 */
suspend fun ChatRepository.streamVoiceNoteRequest(authToken: String, sessionIdentifier: String, relationshipId: String, file: File) {

    try {
        val client = httpClient

        val url = "${BuildConfig.API_BASE_URL}flash/voice/send"

        val requestBuilder = HttpRequestBuilder().apply {
            url(url)
            headers(voiceNoteHeaders(authToken, sessionIdentifier))
            setBody(
                MultiPartFormDataContent(
                    formData(voiceNoteForm(relationshipId, file))
                )
            )
            method = HttpMethod.Post
        }

        val httpStatement = HttpStatement(requestBuilder, client)

        // execute keeps the response open only inside this block, so the whole stream is read
        // before this call returns.
        httpStatement.execute { httpResponse ->
            handleVoiceStreamResponse(httpResponse)
        }


    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
