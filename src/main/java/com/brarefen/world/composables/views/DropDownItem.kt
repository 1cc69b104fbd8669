/*
 * Contract for dropdown entries: a string id plus a display name.
 */
package com.brarefen.world.composables.views

interface DropDownItem {
    fun itemId(): String
    fun itemName(): String
}
