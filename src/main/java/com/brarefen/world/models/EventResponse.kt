/*
 * Pairs an event name with a JSON object of event data.
 */
package com.brarefen.world.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Gson reads the snake_case keys; for kotlinx serialization, Contextual means a JsonObject
 * serializer must be registered at runtime.
 */
@Serializable
data class EventResponse(
    @SerializedName("event_name") val eventName: String,
    @SerializedName("event_data") @Contextual val eventData: JsonObject
)
