/*
 * Parcelable story record whose snake_case JSON keys map to camelCase fields through
 * SerializedName, while Parcelize generates the parcel code. Every field is nullable, and most
 * have Kotlin defaults.
 */
package com.brarefen.world.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Story(
    val id:String?,
    val title: String? = null,
    val description:String? = null,
    @SerializedName("cover_image")
    val coverImage: Image? = null,
    @SerializedName("thumbnail_image")
    val thumbnailImage: Image? = null,
    @SerializedName("is_live")
    val isLive:Boolean? = true,
    @SerializedName("portrait_image")
    val portraitImage: Image? = null,
    val cta:String? ="Chat",
    @SerializedName("minute_rate")
    val minRate:Int? = 0,
    @SerializedName("is_paywalled")
    val isPaywalled:Boolean? = false,
    @SerializedName("price")
    val price:Int? = 0,
    @SerializedName("call_minute_rate")
    val callMinRate:Int? = 0

) : Parcelable {

}
