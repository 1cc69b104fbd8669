/*
 * Names where a page view came from, and toString returns the wire value, so DEVICE_BACK prints as
 * device_back_button.
 */
package com.brarefen.world.analytics

enum class PageSource(val value: String) {
    DEVICE_BACK("device_back_button"),
    APP_BACK("yari_back_button"),
    ENTRY("entry"),
    CLICK("click");

    override fun toString(): String {
        return value
    }
}
