/*
 * Top-level page response holding its data entries, which stay an empty list when the data key is
 * absent.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

class TetrisPageResponse {
    @SerializedName("data")
    val pageData: List<TetrisAttributeData> = emptyList()
}
