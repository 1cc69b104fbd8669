/*
 * Gson maps the job_id, status, created_at and updated_at JSON keys onto nullable strings, and a
 * missing key leaves its field null.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class JobResponse(
    @SerializedName("job_id")
    val jobId: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("updated_at")
    val updatedAt: String?
)
