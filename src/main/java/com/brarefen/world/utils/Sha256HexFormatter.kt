/*
 * Turns a byte into two lowercase hex digits, with 15 giving "0f" and -2 giving "fe".
 */
package com.brarefen.world.utils

data object Sha256HexFormatter : (kotlin.Byte) -> kotlin.CharSequence {
    override fun invoke(it: kotlin.Byte): kotlin.CharSequence {
        return "%02x".format(it)
    }
}
