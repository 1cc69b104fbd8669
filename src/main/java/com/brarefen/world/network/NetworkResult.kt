/*
 * Outcome of a network call, matched by subclass.
 */
package com.brarefen.world.network

import org.json.JSONObject

sealed class NetworkResult<T> {
    data class Success<T>(val response: T) : NetworkResult<T>()
    /**
     * Carries a numeric code, a message, and optionally an error code and the parsed JSON error
     * body.
     */
    data class Failure<T>(val code: Int, val message: String, val errorCode: Int? = 0, val errorObject: JSONObject? = null) : NetworkResult<T>()

    data class Exception<T>(val e: Throwable) : NetworkResult<T>()

    data class Loading<T>(val isLoading: Boolean = false) : NetworkResult<T>()

    /**
     * Equality and hashing are overridden to compare the array contents; a data class would
     * otherwise compare ByteArray by reference.
     */
    data class BinaryData<T>(val data: ByteArray) : NetworkResult<T>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as BinaryData<*>

            return data.contentEquals(other.data)
        }

        override fun hashCode(): Int {
            return data.contentHashCode()
        }
    }
}
