/*
 * Carries the chat screen settings parsed from JSON with Gson, where each @SerializedName key maps
 * to exactly one property. Every property is nullable, so a key missing from the payload can come
 * through as null, and each reader must choose its own fallback.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

/**
 * Delays are held as Long and counts as Int, the pass settings nest as an InAppPassConfig object,
 * and image request messages arrive as two separate lists, one per language key.
 */
class ChatScreenConfig(
    @SerializedName("enable_guided_chat")
    val enableGuidedChat: Boolean?=false,
    @SerializedName("in_app_pass_config")
    val passConfig: InAppPassConfig?,
    @SerializedName("ai_response_retry_limit")
    val aiResponseRetryLimit: Int?,
    @SerializedName("ai_response_retry_delay")
    val aiResponseRetryDelay: Long?,
    @SerializedName("ai_response_delay")
    val aiResponseDelay: Long?,
    @SerializedName("message_interval")
    val messageInterval: Long?,
    @SerializedName("english_img_request_msgs")
    val englishMessages: List<String>?,
    @SerializedName("hinglish_img_request_msgs")
    val hinglishMessages: List<String>?,
    @SerializedName("enable_voice_notes")
    val enableVoiceNotes: Boolean?=false,
    @SerializedName("enable_voice_calling")
    val enableVoiceCall: Boolean?=false,
    @SerializedName("character_online_timeout_min")
    val characterOnlineTimeout: Int? = 15,
    @SerializedName("ai_thinking_delay")
    val aiThinkingDelay: Long?,
    @SerializedName("wpm")
    val wpm: Int?,
    @SerializedName("max_words_count")
    val maxWordsCount: Int?
)
