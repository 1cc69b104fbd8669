/*
 * Shows a widget's stories as a titled, horizontally scrolling row of image cards, and shows
 * nothing at all when there are no stories. A header with the title and subtitle sits above a lazy
 * row, and both are inset by the same spacing so their left edges line up.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun HorizontalWidgetView(
    info: WidgetInfo?,
    mainViewModel: MainViewModel
) {
    // A null widget or a null story list returns before anything is composed.
    val stories = info?.stories ?: return
    // An empty list also returns early, so the header never appears without cards.
    if (stories.size == 0) return
    val spacing = 16.dp
    // Cards keep this fixed width on every screen, so wider screens fit more of them.
    val cellWidth = 148.dp
    
    // The same 16 dp gap separates the header from the row below it.
    Column(
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start
    ) {
        WidgetHeaderView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = spacing, vertical = 0.dp),
            title = info.title,
            subtitle = info.subtitle
        )
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            val cellHeight = maxWidth / 2 * 0.82f
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(
                    horizontal = spacing,
                    vertical = 0.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(spacing)
            ) {
                // One card is built per story index, and each card also receives the view model.
                items(count = info.stories?.size ?: 0){ index ->
                    ImageCard(
                        modifier = Modifier
                            .width(cellWidth)
                            .wrapContentHeight(),
                        story = info.stories?.get(index),
                        contentAlignment = Alignment.Center,
                        mainViewModel = mainViewModel
                    )
                }
            }
        }
    }
}
