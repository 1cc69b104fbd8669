/*
 * Gson model of one selectable option, exposed as a DropDownItem keyed by id and shown by
 * display_name.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName
import com.brarefen.world.composables.views.DropDownItem

data class CharacterOption(
    @SerializedName("id")
    val id: String,
    @SerializedName("url")
    val imageUrl: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("display_name")
    val label: String = "",
) : DropDownItem {
    override fun itemId(): String {
        return id
    }

    /**
     * Gson skips the constructor here, so the "" default is not applied when display_name is
     * missing.
     */
    override fun itemName(): String {
        return label
    }
}
