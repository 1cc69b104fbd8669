/*
 * Gson model for a request naming recommendations or entities. getTetrisFillRequest narrows it to
 * one of three smaller payloads, or an empty one.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class Payload(
    @SerializedName("recommendation_slug")
    val recommendationSlug: String? = null,

    @SerializedName("entity_ids")
    val entityIds: List<String>? = null,

    @SerializedName("context_entity_type")
    val contextEntityType: String? = null,

    @SerializedName("entity_type")
    val entityType: String? = null,

    @SerializedName("context_entity_id")
    val entityId: String? = null,
) {
    fun getTetrisFillRequest(entityId: String = ""): Payload {
        return when {
            // This branch uses the caller's entityId argument, not the stored this.entityId.
            !recommendationSlug.isNullOrBlank() && !contextEntityType.isNullOrBlank() -> {
                Payload(recommendationSlug = recommendationSlug, entityId = entityId)
            }

            // Reached only when contextEntityType is blank, so the stored context id is carried
            // over.
            !recommendationSlug.isNullOrBlank() && !this.entityId.isNullOrBlank() -> {
                Payload(recommendationSlug = recommendationSlug, entityId = this.entityId)
            }

            // Checked last, so a payload that also has a slug and an id takes an earlier branch.
            !entityType.isNullOrBlank() && !entityIds.isNullOrEmpty() -> {
                Payload(entityIds = entityIds, entityType = entityType)
            }

            else -> Payload()
        }
    }
}
