/*
 * String constants for app event names, such as page and bottom-sheet views.
 */
package com.brarefen.world.analytics.mixpanel

object Events {
    // APP EVENTS //
    const val PAGE_VIEW = "page_view"
    const val BOTTOM_SHEET_VIEW = "bottom_sheet_view"
    const val START_CHAT = "start_chat"
    const val SEND_MESSAGE = "send_message"
}
