/*
 * Holds a Gson-parsed relationships list and an optional paywall; both may be null.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class RelationshipsResponse(
    @SerializedName("relationships") val relationShips: List<Relationship>?,
    val paywall: Paywall?,
)
