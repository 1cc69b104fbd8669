/*
 * JSON payload for a reaction to content; only contentType is renamed, to content_type.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class ReactionRequest(
        val id: String?,
        @SerializedName("content_type")
        val contentType: String?,
        val reaction: String?,
        val feedback: String?,
        val reasons: List<String>?)
