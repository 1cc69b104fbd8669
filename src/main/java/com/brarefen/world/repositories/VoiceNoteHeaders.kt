/*
 * Returns a header-building lambda that adds the auth token, fixed platform and country values,
 * and the session identifier.
 */
package com.brarefen.world.repositories

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

internal fun voiceNoteHeaders(authToken: String, sessionIdentifier: String): HeadersBuilder.() -> Unit = {
    append(HttpHeaders.Authorization, authToken)
    append("GR-Platform", "Android/3.0.3/1934")
    append("GR-Country", "in")
    append("GR-Session-Identifier", sessionIdentifier)
}
