/*
 * Holds profile metadata mapped from JSON keys, and is parcelable so it can pass between Android
 * components.
 */
package com.brarefen.world.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the parcel code from the constructor properties; metaData, chatModel and
 * userBucket default to null.
 */
@Parcelize
data class ExternalMetaData(
    @SerializedName("looking_for") val lookingFor: List<String>?,
    @SerializedName("country") val country: String?,
    @SerializedName("dobTimeStamp") val dobTimestamp: Long?,
    @SerializedName("language") val language: String?,
    @SerializedName("meta_data") val metaData: HashMap<String, String>? = null,
    @SerializedName("chat_model") val chatModel: String? = null,
    @SerializedName("user_bucket") val userBucket: Int? = null
) : Parcelable
