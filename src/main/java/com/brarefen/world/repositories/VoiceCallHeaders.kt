/*
 * Builds the headers for voice call requests as a function over a Ktor HeadersBuilder, adding the
 * auth token, fixed platform and country values, and the session identifier.
 */
package com.brarefen.world.repositories

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

private class VoiceCallHeaders(
    private val authToken: String,
    private val sessionIdentifier: String
) : (HeadersBuilder) -> Unit {
    /**
     * append adds values rather than replacing them, so running this on a builder that already has
     * these names duplicates them.
     */
    override fun invoke(headers: HeadersBuilder) {
        headers.append(HttpHeaders.Authorization, authToken)
        headers.append("GR-Platform", "Android/3.0.3/1934")
        headers.append("GR-Country", "in")
        headers.append("GR-Session-Identifier", sessionIdentifier)
    }
}

// The headers of the call's start request.
internal fun voiceStartHeaders(authToken: String, sessionIdentifier: String): (HeadersBuilder) -> Unit =
    VoiceCallHeaders(authToken, sessionIdentifier)
