/*
 * Formats one byte as two lowercase hex digits, so 10 gives "0a" and -1 gives "ff".
 */
package com.brarefen.world.utils

data object Md5HexFormatter : (kotlin.Byte) -> kotlin.CharSequence {
    override fun invoke(it: kotlin.Byte): kotlin.CharSequence {
        return "%02x".format(it)
    }
}
