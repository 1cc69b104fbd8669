/*
 * Wraps a widget's Gson-mapped payload and response.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class WidgetData(

    @SerializedName("payload") val payload: Payload? = null,

    @SerializedName("response") var response: TetrisFillResponse? = null
) {
    /**
     * A non-blank recommendationSlug selects contextEntityType, otherwise entityType is used, and
     * null becomes empty.
     */
    fun getEntityIdForType(): String = if (payload?.recommendationSlug.isNullOrBlank()) {
        payload?.entityType
    } else {
        payload?.contextEntityType
    } ?: ""
}
