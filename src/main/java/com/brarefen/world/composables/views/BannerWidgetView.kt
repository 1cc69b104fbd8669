/*
 * Shows a widget's banner image at full width, and a tap routes to character creation when the
 * widget asks for it. Nothing is drawn when info or its media is null.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun BannerWidgetView(info: WidgetInfo?, mainViewModel: MainViewModel) {
    val media = info?.media ?: return

    NetworkImageView(
        modifier = Modifier
            .clickable {
                // Any other redirectType makes the tap do nothing.
                if (info.redirectType == "create_character") {
                    mainViewModel.setRoute(RouteDetails(RouteType.CreateCharacter))
                }
            }
            .padding(16.dp)
            .fillMaxWidth()
            .aspectRatio(media.heightRatio),
        media.url
    )
}
