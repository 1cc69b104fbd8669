/*
 * Suspends the caller for thirty seconds and returns nothing.
 */
package com.brarefen.world.composables.screens

import kotlinx.coroutines.delay

internal suspend fun aiTextMessageViewJob() {
    delay(timeMillis = 30_000L)
}
