/*
 * Holds user data as an ordered list of NameValuePair entries.
 */
package com.brarefen.world.models

data class UserData(
    val values: List<NameValuePair>
)
