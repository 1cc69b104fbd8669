/*
 * Date helpers for server timestamps, all parsed with an English locale. parseDate turns failures
 * into null, but formatDate lets them propagate.
 */
@file:JvmName("PaywallResponseKt")

package com.brarefen.world.models

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds a new SimpleDateFormat on each call, so calls never share one formatter. Any parse
 * failure returns null.
 */
fun parseDate(dateString: String, dateFormat: String = "EEE, dd MMM yyyy HH:mm:ss z"): Date? {
    return try {
        val sdf = SimpleDateFormat(dateFormat, Locale.ENGLISH)
        sdf.parse(dateString)
    } catch (e: Exception) {
        null
    }
}

fun formatDate(serverDate: String, expectedFormat: String = "dd MMM"): String {
    val serverFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
    val expectedOutputFormat = SimpleDateFormat(expectedFormat, Locale.ENGLISH)
    // Unlike parseDate, a malformed serverDate throws here instead of returning null.
    val date = serverFormat.parse(serverDate)
    return expectedOutputFormat.format(date ?: "")
}
