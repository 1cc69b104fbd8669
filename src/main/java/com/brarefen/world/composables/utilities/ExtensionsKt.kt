/*
 * Hashes a UUID's standard string form with SHA-256 and returns lowercase hex.
 */
package com.brarefen.world.composables.utilities

import java.security.MessageDigest
import java.util.UUID

fun UUID.toSHA256Hash(): String {
    val digest = MessageDigest.getInstance("SHA-256")
    val hash = digest.digest(this.toString().toByteArray())
    // Each of the 32 digest bytes becomes two hex digits, giving 64 characters.
    return hash.fold("") { str, it -> str + "%02x".format(it) }
}
