/*
 * Gson-mapped user record whose fields arrive under snake_case JSON names. Besides the raw fields,
 * it offers two helpers: one reformats an ISO-style date string, and one turns the stored date of
 * birth into a string that is guaranteed to be digits-only, falling back to "0".
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName
import java.time.LocalDate
import java.time.format.DateTimeFormatter

data class UserResponse(
    @SerializedName("user_id") val userId: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("gender") val gender: String?,
    @SerializedName("date_of_birth") val dob: String? = "0",
    @SerializedName("external_metadata") val externalMetaData: ExternalMetaData? = null,
    @SerializedName("is_guest") val isGuest: Boolean? = null,
) {
    /**
     * Parses the given string strictly as yyyy-MM-dd and returns it as dd/MM/yyyy. Input in any
     * other shape throws DateTimeParseException.
     */
    fun getFormattedDate(isIndianLocale: Boolean = true, date: String): String {
        val pattern = "yyyy-MM-dd"
        val formatter = DateTimeFormatter.ofPattern(pattern)
        val localDate = LocalDate.parse(date, formatter)
        return localDate.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
    }

    /**
     * Returns dob unchanged only when every character is a digit. A null dob or any non-digit
     * character yields "0".
     */
    fun getValidDob(): String {
        dob?.let {
            return if (it.all { c -> c.isDigit() }) {
                it
            } else {
                "0"
            }
        } ?: return "0"
    }
}
