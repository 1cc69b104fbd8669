/*
 * Carries a brand id and slug read from snake_case JSON keys.
 */
package com.brarefen.world.models

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Both fields default to null, so an empty instance is allowed.
 */
@Parcelize
data class AffiliateProfile(
    @SerializedName("brand_id") val brandId: String? = null,
    @SerializedName("brand_slug") val brandSlug: String? = null
) : Parcelable
