/*
 * Fills a triangle in the user chat background colour from the top-left corner to the bottom-right
 * and bottom-left corners. The open path is filled as if it were closed.
 */
package com.brarefen.world.composables.screens

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.brarefen.world.ui.theme.userChatBg

object UserTextBubblePath: (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    drawScope.drawPath(Path().apply {
      moveTo(0f, 0f)
      lineTo(drawScope.size.width, drawScope.size.height)
      lineTo(0f, drawScope.size.height)
    }, SolidColor(userChatBg))
  }
}
