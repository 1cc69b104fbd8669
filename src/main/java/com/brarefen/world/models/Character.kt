/*
 * Character record read from JSON, and parcelable so it can be put into Android bundles.
 */
package com.brarefen.world.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Only id defaults to null; every other field must be passed explicitly.
 */
@Parcelize
data class Character(
    val id: String? = null,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("profile_pic") val profilePic: Image?,
    val about: String?,
    val gender: String?
) : Parcelable
