/*
 * Resolves an image address and a height-to-width ratio for a widget child. It uses either a
 * direct image source or a nested "data" → "attributes" map shaped as Gson parses it. Both getters
 * walk the same map path on every read and cache nothing.
 */
package com.brarefen.world.models

import com.google.gson.internal.LinkedTreeMap

data class StaticWidgetDataChild(
    val aspectRatio: String? = null,
    val imageSource: String? = null,
    val type: String? = null,
    val src: HashMap<String, HashMap<String, Any?>>? = null
) {

    val imageUrl
        get() = when {
            // A non-blank direct source wins over anything in src.
            !imageSource.isNullOrBlank() -> {
                imageSource
            }
            !src.isNullOrEmpty() -> {
                when {
                    src.containsKey("data") -> {
                        val data = src["data"] as HashMap<String, Any?>
                        if (data.containsKey("attributes")) {
                            // If the attributes entry is present but null, or has no url key, the
                            // result is an empty string rather than null.
                            val attributes = data["attributes"] as LinkedTreeMap<String, Any?>?
                            (attributes?.get("url") ?: "") as String
                        } else {
                            null
                        }
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                null
            }
        }

    val aspectRatioValue: Float
        get() {
            var value = 1f
            if (src != null && src.isNotEmpty()) {
                if (src.containsKey("data")) {
                    val data = src["data"] as HashMap<String, Any?>
                    if (data.containsKey("attributes")) {
                        // width and height are read from the "attributes" map, where Gson leaves
                        // numbers as Double
                        val attributes = data["attributes"] as LinkedTreeMap<String, Any?>
                        // Missing keys default to 1, so a map lacking both gives ratio 1; width
                        // 400 and height 300 give 300 / 400 = 0.75.
                        val width: Float = (attributes.getOrDefault("width", 1f) as Number).toFloat()
                        val height: Float = (attributes.getOrDefault("height", 1f) as Number).toFloat()
                        // A zero side keeps the default of 1 instead of dividing by zero or
                        // returning 0.
                        if (height != 0f && width != 0f) {
                            value = height / width
                        }
                    }
                }
            }
            return value
        }

}
