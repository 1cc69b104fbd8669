/*
 * Returns a form-building lambda holding the relationship id, two fixed flag fields and the voice
 * note's bytes.
 */
package com.brarefen.world.repositories

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File

internal fun voiceNoteForm(relationshipId: String, voiceFile: File): FormBuilder.() -> Unit = {
    append("relationship_id", relationshipId)
    append("return_audio", "1")
    append("is_voice_call", "1")
    append("voice_note", voiceFile.readBytes(), Headers.build {
        append(HttpHeaders.ContentType, "audio/mp4")
        append(HttpHeaders.ContentDisposition, "filename=\"${voiceFile.name}\"")
    })
}
