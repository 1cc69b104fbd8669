/*
 * Holds one page of chat messages decoded by Gson, with optional reply options, paging, paywall,
 * scene and event triggers; parseEvents turns the triggers into a map keyed by event name.
 */
package com.brarefen.world.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

data class MessagesResponse(
    @SerializedName("messages")
    val messages: List<Message>,
    @SerializedName("guided_reply_options")
    val guidedMessages: List<GuidedMessage>? = null,
    @SerializedName("open_chat_enabled")
    val chatEnabled: Boolean? = true,
    @SerializedName("page_info")
    val pageInfo: PageInfo?,
    val paywall: Paywall?,
    @SerializedName("response_fetched")
    val responseFetched: Boolean?,
    val scene: Scene?,
    @SerializedName("event_triggers")
    val eventsData: List<EventResponse>?
){

    /**
     * Returns null when there are no triggers; otherwise re-parses the string form of each
     * trigger's eventData into a generic map, where Gson gives JSON numbers as Double.
     */
    fun parseEvents(): HashMap<String,HashMap<String,Any>>?{
        if(eventsData.isNullOrEmpty()) return null
        val gson = Gson()
        val eventMap = HashMap<String,HashMap<String,Any>>()
        eventsData.forEach { eventResponse ->
            val eventData: HashMap<String, Any> = gson.fromJson(eventResponse.eventData.toString(), object : TypeToken<HashMap<String, Any>>() {}.type)
            // A repeated event name keeps only the last trigger's data, since put replaces the
            // earlier entry.
            eventMap.put(eventResponse.eventName,eventData)
        }
        return eventMap
    }
}
