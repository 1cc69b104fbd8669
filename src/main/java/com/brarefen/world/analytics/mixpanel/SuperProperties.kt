/*
 * Property key constants; AD_ID uses the key device_id, while DEVICE_ID uses "Device ID".
 */
package com.brarefen.world.analytics.mixpanel

object SuperProperties {
    const val DEVICE_ID = "Device ID"
    const val ENVIRONMENT = "environment"
    const val AD_ID = "device_id"
    const val APP_NAME = "app_name"
    const val PLATFORM = "platform"
    const val USER_ID = "user_id"
}
