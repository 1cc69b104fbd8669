/*
 * Links the user to one character, bundling that character, its story and the latest message as
 * read by Gson. relationshipId is read from the JSON "id" key and minRate from "minute_rate".
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class Relationship(
        @SerializedName("character_id")
        val characterId: String?,
        @SerializedName("id")
        val relationshipId: String?,
        val character: Character?,
        val story: Story?,
        @SerializedName("latest_message")
        val latestMessage: Message?,
        @SerializedName("is_bonded")
        val isBonded: Boolean?,
        @SerializedName("open_chat_enabled")
        val chatEnabled: Boolean? = true,
        @SerializedName("minute_rate")
        val minRate: Int? = 0)
