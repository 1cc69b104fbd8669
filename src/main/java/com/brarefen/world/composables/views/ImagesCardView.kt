/*
 * Renders a titled, two-column grid of story image cards, and draws nothing when the widget info
 * is null or its story list is null or empty. A header sits above a FlowRow. Each card's width
 * comes from the width measured by BoxWithConstraints, and every card gets the same view model.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.viewModels.MainViewModel

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ImagesCardView(info: WidgetInfo?, mainViewModel: MainViewModel) {
    if (info == null || (info.stories?.size ?: 0) == 0) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        WidgetHeaderView(
            modifier = Modifier.fillMaxWidth(),
            title = info.title,
            subtitle = info.subtitle
        )

        // BoxWithConstraints exposes maxWidth, so card width follows the space actually available.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            val spacing = 16.dp
            val numberOfItems = 2
            val availableWidth = (maxWidth)
            // Two cards plus one gap fill maxWidth minus 2dp; for 360dp, (360 - 16 - 2) / 2 =
            // 171dp, and 171 + 16 + 171 = 358dp.
            val itemWidth = (availableWidth - spacing - 2.dp) / numberOfItems

            // The row spacing must equal `spacing` above, and maxItemsInEachRow forces a wrap
            // after two cards; if either changes alone, the computed width no longer fits.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                maxItemsInEachRow = numberOfItems
            ) {
                // Null entries emit nothing, so they leave no empty slot in the grid.
                for (i in 0 until (info.stories?.size ?: 0)) {
                    val story = info.stories?.get(i)
                    story?.let {
                        ImageCard(
                            modifier = Modifier
                                .width(itemWidth)
                                .wrapContentHeight()
                                .clip(MaterialTheme.shapes.extraSmall),
                            story = it,
                            mainViewModel = mainViewModel
                        )
                    }
                }
            }
        }

    }

}
