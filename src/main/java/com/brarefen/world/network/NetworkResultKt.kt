/*
 * Chainable callbacks that run only for Success or Failure and always return the same result.
 */
@file:JvmName("NetworkResultKt")

package com.brarefen.world.network

inline fun <T> NetworkResult<T>.onSuccess(action: (T) -> Unit): NetworkResult<T> {
    if (this is NetworkResult.Success) action(this.response)
    return this
}

/**
 * Passes only the message on; the codes and error object are not.
 */
inline fun <T> NetworkResult<T>.onFailure(action: (String) -> Unit): NetworkResult<T> {
    if (this is NetworkResult.Failure) action(this.message)
    return this
}
