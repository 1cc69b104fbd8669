/*
 * Holds refresh and access tokens, their type and a user, each nullable and filled from snake_case
 * JSON fields.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

class OtpData(
    @SerializedName("refresh_token")
    val refreshToken: String? = null,
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("token_type")
    val tokenType: String? = null,
    @SerializedName("user")
    val user: UserResponse? = null
){
    /**
     * Joins type and token with a space; a missing part shows up as the text null.
     */
    fun getBearerToken():String{
        return "$tokenType $accessToken"
    }
}
