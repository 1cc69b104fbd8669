/*
 * Paging cursor and flags read from snake_case JSON; a missing flag comes through as null, not
 * false.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class PageInfo(
    @SerializedName("start_cursor")
    val startCursor: String?,
    @SerializedName("has_previous_page")
    val hasPrevPage: Boolean?,
    @SerializedName("has_next_page")
    val hasNextPage: Boolean?
)
