package com.brarefen.world.composables.views

/**
 * Represents the loading state of an advertisement.
 *
 * This enum defines various states that an ad can be in during its lifecycle,
 * such as loading, successfully loaded, or failed to load.
 *
 * @property Loading The ad is currently being loaded.
 * @property Success The ad has been successfully loaded.
 * @property Failure The ad failed to load.
 */
enum class AdLoadState {
    /**
     * Loading, Success and Failure are the only states. Reordering these entries changes their
     * ordinal values.
     */
    Loading, Success, Failure
}
