/*
 * Models one level of a nested content tree that Gson parses and that Android can pass between
 * components as a Parcelable. Both sub_categories and affirmations hold further Manifest objects,
 * so one type covers every level. getAffirmationType picks how to present an entry from its
 * media's type string.
 */
package com.brarefen.world.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Manifest(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("background_image")
    val backgroundImage: Media?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("sub_categories")
    val subManifests: List<Manifest>?,
    @SerializedName("affirmations")
    val affirmations: List<Manifest>?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("media")
    val media: Media?,
    @SerializedName("sub_category_id")
    val subCategoryId: String?,
    ) : Parcelable {

    fun getAffirmationType(): MediaType {
        // The checks are case-insensitive substring matches tried in order, so "Audio/MPEG" gives
        // Audio. Null media, a null type or any other type falls through to Text.
        if (this.media?.type?.contains("audio/mpeg", true) == true) {
            return MediaType.Audio
        } else if (this.media?.type?.contains("video/mp4", true) == true) {
            return MediaType.Video
        } else if (this.media?.type?.contains("image/webp", true) == true) {
            return MediaType.Image
        } else {
            return MediaType.Text
        }
    }
}
