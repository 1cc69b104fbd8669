/*
 * A session heartbeat record mapped from snake_case JSON keys; createdAt and lastHeartBeat stay
 * unparsed strings.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class HeartBeat(
    @SerializedName("session_id") val id: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("last_heartbeat") val lastHeartBeat: String?,
    @SerializedName("user_id") val userId: String?
)
