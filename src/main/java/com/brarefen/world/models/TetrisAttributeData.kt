/*
 * Wraps the attributes object of one page data entry; outside code can only read it.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

class TetrisAttributeData {
    @SerializedName("attributes")
    var attributes: TetrisPageAttributes? = null
        private set
}
