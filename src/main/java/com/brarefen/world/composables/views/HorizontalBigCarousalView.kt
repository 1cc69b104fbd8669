/*
 * Renders a widget's stories as a titled section: a header stacked 16dp above a horizontally
 * scrolling row of square story cards. The view model is not used here; it is only handed on to
 * each card.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun HorizontalBigCarousalView(
    info:WidgetInfo?,
    mainViewModel: MainViewModel
) {
    // A null story list counts as size 0, so nothing at all is drawn, not even the header, when
    // the info or its stories are null or empty.
    if (info != null && (info.stories?.size ?: 0) != 0){
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            WidgetHeaderView(
                modifier = Modifier
                    .fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp),
                title = info.title,
                subtitle = info.subtitle
            )
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each index looks up its story again through the nullable list. Width 300dp with
                // aspect ratio 1 makes every card 300 by 300dp.
                items(info.stories?.size ?: 0){index ->
                    SingleStoryPortraitWidget(
                        modifier = Modifier
                            .width(300.dp)
                            .aspectRatio(1f),
                        mainViewModel,
                        story = info.stories?.get(index)
                    )
                }
            }
        }
    }
}
