package com.brarefen.world.composables.views

/**
 * Opens the pager at index 1, the second page, not the first.
 */
private object VerticalPagerInitialPage : () -> Int {
    override fun invoke(): Int {
        return 1
    }
}
