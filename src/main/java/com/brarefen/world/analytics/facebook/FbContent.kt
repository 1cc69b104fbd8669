/*
 * Product identifiers serialised to JSON by Gson, which omits null fields by default.
 */
package com.brarefen.world.analytics.facebook

import com.google.gson.Gson

data class FbContent(
    val sku: String?,
    val variantId: String?,
    val okerPId: String?
) {
    fun toJsonString(): String {
        return Gson().toJson(this)
    }
}
