/*
 * Handles a tap on an AI media message. The tap position is ignored, and only when isAccessible is
 * true are the captured media type, view model and message passed to
 * navigateToMediaFromAiMediaMessageView.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.geometry.Offset
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.Message
import com.brarefen.world.viewModels.MainViewModel

internal class AiMediaMessageNavigate(
    private val isAccessible: Boolean,
    private val mediaType: MediaType,
    private val mainViewModel: MainViewModel,
    private val message: Message
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (isAccessible) navigateToMediaFromAiMediaMessageView(
            mediaType = mediaType,
            mainViewModel = mainViewModel,
            message = message
        )
    }
}
