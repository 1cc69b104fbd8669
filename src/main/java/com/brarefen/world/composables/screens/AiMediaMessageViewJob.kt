/*
 * Suspends the caller for ten seconds and returns nothing.
 */
package com.brarefen.world.composables.screens

import kotlinx.coroutines.delay

internal suspend fun aiMediaMessageViewJob() {
    delay(timeMillis = 10_000L)
}
