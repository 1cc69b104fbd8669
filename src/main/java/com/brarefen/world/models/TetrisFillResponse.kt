/*
 * Holds an entity type string and the entities as a raw Gson JsonArray, left unparsed for callers
 * to interpret.
 */
package com.brarefen.world.models

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

class TetrisFillResponse {
    @SerializedName("entity_type")
    val entityType: String = ""
    var entities: JsonArray? = null
        private set
}
