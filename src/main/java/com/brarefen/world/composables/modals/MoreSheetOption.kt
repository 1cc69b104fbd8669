/*
 * Lists three menu options, each pairing a drawable resource id with a fixed English title.
 */
package com.brarefen.world.composables.modals

import com.brarefen.world.R

enum class MoreSheetOption(val image: Int, val title: String) {
    REPORT(R.drawable.ic_report, "Report"),
    DELETE(R.drawable.ic_trash, "Delete Chat"),
    LOGOUT(R.drawable.ic_logout, "Logout"),
}
