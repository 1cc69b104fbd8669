/*
 * Holds a page's widgets and an optional map from names to tag lists; getTags pulls out the tags
 * entry.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class TetrisPageAttributes(
    @SerializedName("widgets") val widget: List<Widget>,
    @SerializedName("json") val dataMap: HashMap<String, List<Tags>>? = null
){
    /**
     * Returns an empty list when the map is null, has no tags key, or maps that key to null.
     */
    fun getTags(): List<Tags>{
        return dataMap?.run {
            if (dataMap.containsKey("tags")) {
                return dataMap["tags"] ?: emptyList()
            }
            return emptyList()
        } ?: emptyList()
    }

}
