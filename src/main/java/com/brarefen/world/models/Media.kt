/*
 * Holds media details that Gson parses and that can be passed as a Parcelable. The duration,
 * autoPlay and transitionType fields are mutable after parsing.
 */
package com.brarefen.world.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Media(
    val type: String?,
    var duration: Int?,
    val width: Float?,
    val height: Float?,
    val url: String?,
    @SerializedName("autoplay")
    var autoPlay: Boolean?,
    var transitionType: String? = null
) : Parcelable {

    val heightRatio: Float
        get() {
            // Divides width by height and treats a null as 1. For example, 1920 by 1080 gives
            // about 1.78, and a zero or negative result becomes 1.
            val aspectRatio =  (width ?: 1f) / (height ?: 1f)
            return if (aspectRatio <= 0) 1f else aspectRatio
        }

    fun enableVideoControls(): Boolean {
        // Controls are hidden for the incoming call transition
        return transitionType != "incoming_call"
    }
}
