/*
 * Pass type and validity flag from JSON; isRelationShipPass compares the type text exactly, so
 * null gives false.
 */
package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

data class PassDetails(
    @SerializedName("pass_type")
    val passType: String?,
    @SerializedName("is_valid")
    val isValid: Boolean?
){
   fun isRelationShipPass():Boolean{
        return "relationship_pass" == passType
    }
}
