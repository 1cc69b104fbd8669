/*
 * Maps a scene's JSON through Gson, where SerializedName ties the snake_case keys to these fields.
 * Each nullable field may be null when its key is missing.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class Scene(
    val id: String?,
    @SerializedName("background_image")
    val bgImage: Media?,
    @SerializedName("background_soundtrack")
    val bgSoundTrack: Media,
    @SerializedName("guided_reply_enabled")
    val guidedReplyEnabled: Boolean?,
    @SerializedName("image_request_enabled")
    val imageRequestEnabled: Boolean?,
    @SerializedName("open_chat_enabled")
    val openChatEnabled: Boolean?,
)
