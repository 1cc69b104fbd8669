/*
 * Callback that sets the delete-chat confirmation flag to true.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState

internal class ShowDeleteConfirmationAction(private val deleteChatConfirmation: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setDeleteChatConfirmation(deleteChatConfirmation, true)
    }

}
