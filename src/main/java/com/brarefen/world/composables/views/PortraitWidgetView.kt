/*
 * Draws a widget's header above a vertical stack of full-width story cards, or nothing when there
 * are no stories.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarefen.world.models.Story
import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.viewModels.MainViewModel

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PortraitWidgetView(info: WidgetInfo?, mainViewModel: MainViewModel, fullPortrait: Boolean = false) {
    // A null info, a null story list or an empty one all return early, so a header never appears
    // without stories.
    if (info?.stories.isNullOrEmpty()) return
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(16.dp),
        Arrangement.spacedBy(16.dp),
        Alignment.Start) {
        WidgetHeaderView(
            modifier = Modifier.fillMaxWidth(),
            title = info?.title,
            subtitle = info?.subtitle
        )
        BoxWithConstraints(modifier = Modifier
            .fillMaxWidth()) {
            FlowColumn(
            verticalArrangement = Arrangement.spacedBy(16.dp)) {
                // A missing list counts as size zero, and a null entry is skipped by the let
                // below.
                for (i in 0..<(info?.stories?.size ?: 0)) {
                    info?.stories?.get(i)?.let {
                        // Aspect ratio is width over height, so 0.6 makes a 300dp-wide card 500dp
                        // tall; otherwise cards are square.
                        SingleStoryPortraitWidget(modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(ratio = if (fullPortrait) 0.6f else 1f),
                            mainViewModel = mainViewModel,
                            story = it)
                    }
                }
            }
        }
    }
}
