/*
 * Screen flags for loading, error, chat list and video call, all false by default.
 */
package com.brarefen.world.composables.screens

data class ScreenState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val isChatList: Boolean = false,
    val initVideoCall: Boolean = false,
)
