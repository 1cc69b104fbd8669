/*
 * Reports a buy-now analytics call with the event's peeked product and two null arguments, and
 * skips a null product.
 */
package com.brarefen.world.fragments

import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.models.Product
import com.brarefen.world.utils.Event

object TrackBuyNowObserver : (Event<Product>) -> Unit {
    override fun invoke(event: Event<Product>) {
        val intent = event.peekContent()
        intent?.let {
            AnalyticsHelper.trackBuyNow(null, null ,intent)
        }
    }
}
