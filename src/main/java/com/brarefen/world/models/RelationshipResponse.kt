/*
 * Holds a single relationship reply parsed by Gson, with an optional paywall and scene.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

/**
 * The paywall and scene fields carry no annotation, so Gson matches them by property name.
 */
data class RelationshipResponse(
  @SerializedName("is_new_story") val isNewStory : Boolean = false,
  val paywall: Paywall?,
  @SerializedName("relationship") val relationship: Relationship?,
  val scene: Scene?,
)
