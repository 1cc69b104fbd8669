package com.brarefen.world.repositories

import android.util.Base64

/**
 * Base64.DEFAULT tolerates line breaks; malformed input throws IllegalArgumentException.
 */
private fun decodeBase64(base64String: String): ByteArray =
    Base64.decode(base64String, Base64.DEFAULT)
