package com.brarefen.world.models

import com.google.gson.annotations.SerializedName

/**
 * The envelope every backend reply comes in; callers read only its data.
 */
class BaseResponse<T> {
    @SerializedName("data")
    val data: T? = null
}
