/*
 * Wraps the payload read from the cartesia_payload JSON key; it is null when the key is absent.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class CartesiaMessageResponse(
    @SerializedName("cartesia_payload")
    val payload: CartesiaPayload?
)
