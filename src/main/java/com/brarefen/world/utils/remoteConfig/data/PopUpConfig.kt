/*
 * Groups the rating, notification and content-reporting pop-ups, each a PopUp under its own JSON
 * key and null when absent.
 */
package com.brarefen.world.utils.remoteConfig.data

import com.google.gson.annotations.SerializedName

data class PopUpConfig (
    @SerializedName("rating_pop_up")
    val ratingPopup: PopUp? = null,

    @SerializedName("notification_pop_up")
    val notificationPopup: PopUp? = null,

    @SerializedName("content_reporting_pop_up")
    val contentReportingPopup: PopUp? = null,
)
