/*
 * Stateless draw callback that fills a triangle in the user chat background colour, running from
 * the top-left corner to the bottom-right and bottom-left corners of the draw area.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.brarefen.world.ui.theme.userChatBg

object UserAudioBubblePath: (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        drawScope.drawPath(Path().apply {
            moveTo(0f, 0f)
            lineTo(drawScope.size.width, drawScope.size.height)
            // The path is left open; drawPath fills it as if it closed back to the top-left
            // corner.
            lineTo(0f, drawScope.size.height)
        }, SolidColor(userChatBg))
    }

}
