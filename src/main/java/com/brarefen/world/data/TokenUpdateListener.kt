/*
 * Declares a single callback, onTokenSaved, which receives a token string.
 */
package com.brarefen.world.data

interface TokenUpdateListener {
    fun onTokenSaved(token: String)
}
