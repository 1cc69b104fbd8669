package com.brarefen.world.composables.views

/**
 * The page count of a story card's horizontal pager: one page, the story's image.
 */
internal object VerticalPagerInitialPage : () -> Int {
    override fun invoke(): Int {
        return 1
    }
}
