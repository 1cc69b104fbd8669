/*
 * Picks the widget composable for a WidgetInfo by matching its widgetType string, and passes the
 * info and the shared MainViewModel to the chosen view.
 */
package com.brarefen.world.composables.utilities

import androidx.compose.runtime.Composable
import com.brarefen.world.composables.views.BannerWidgetView
import com.brarefen.world.composables.views.HomeWidgetView
import com.brarefen.world.composables.views.HorizontalBigCarousalView
import com.brarefen.world.composables.views.HorizontalWidgetView
import com.brarefen.world.composables.views.ImagesCardView
import com.brarefen.world.composables.views.PortraitWidgetView
import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun WidgetStackBuilder(mainViewModel: MainViewModel, info: WidgetInfo?) {
    // A null info renders nothing.
    info ?: return
    // Keys must match exactly as spelled, including the mixed hyphen and underscore forms. Any
    // other type renders nothing, and only the portrait carousel gets an extra true argument.
    when(info.widgetType) {
        "banner" -> BannerWidgetView(info, mainViewModel)
        "grid_one_col" -> HomeWidgetView(info, mainViewModel)
        "carousal-full-potrait" -> PortraitWidgetView(info, mainViewModel, true)
        "grid-2-col" -> ImagesCardView(info, mainViewModel)
        "carousal-30" -> HorizontalWidgetView(info, mainViewModel)
        "carousel_big" -> HorizontalBigCarousalView(info, mainViewModel)
        else -> {
        }
    }
}
