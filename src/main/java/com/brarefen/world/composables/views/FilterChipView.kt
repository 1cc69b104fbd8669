/*
 * Draws a pill-shaped tag chip whose background, border, text color and optional clear icon all
 * follow the tag's isSelected flag, and passes taps back to the caller. The chip never changes
 * selection itself: the caller's onClick must update the Tags so the chip is drawn again with new
 * colors. isReportView switches between a compact layout sized by its content and a centered
 * layout that fills the space it is given.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.brarefen.world.models.Tags
import com.brarefen.world.ui.theme.YR500
import com.brarefen.world.ui.theme.lightPurple
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite

@Composable
fun FilterChipView(
    isReportView: Boolean = false,
    modifier: Modifier = Modifier,
    index: Int, item: Tags,
    isSelectable: Boolean = true,
    textStyle: TextStyle = typography.headlineSmall,
    showIcon: Boolean = false,
    onClick: (Tags) -> Unit
) {



    // Clipping before clickable keeps the press ripple inside the rounded shape; padding is
    // applied last, so report-view content sits 16dp inside the border.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(100.dp))
            .clickable {
                // When isSelectable is false the tap is still consumed and shows a ripple, but
                // onClick is never called.
                if (isSelectable) {
                    onClick(item)
                }
            }
            .height(if (isReportView) 44.dp else 48.dp)
            .background(if (item.isSelected) lightPurple else yrWhite, shape = RoundedCornerShape(100.dp))
            .border(
                width = 1.dp,
                color = if (item.isSelected) YR500 else lightPurple,
                shape = RoundedCornerShape(100.dp)
            )
            .padding(horizontal = if (isReportView) 16.dp else 0.dp)
    ) {

        // In report view the row fills only the height and spaces icon and text 4dp apart, so its
        // width comes from the content; otherwise it fills the Box and centers the content, so the
        // caller's modifier sets the width.
        Row(
            modifier = if(isReportView) Modifier.fillMaxHeight() else Modifier.fillMaxSize(),
            horizontalArrangement = if (isReportView) Arrangement.spacedBy(4.dp) else Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The icon shows only when showIcon is set and the tag is selected; its empty
            // contentDescription gives accessibility services no label.
            if(showIcon && item.isSelected) {
                Image(
                    imageVector = Icons.Default.Clear, contentDescription = "",
                    modifier = Modifier
                        .size(16.dp)
                )
            }
            // A null name is drawn as empty text.
            Text(
                text = item.name ?: "",
                style = textStyle.copy(
                    color = if (item.isSelected) YR500 else textPrimary
                )
            )

        }
    }
}
