/*
 * Shows a network image centred on screen that can be pinch-zoomed and panned, with an untitled
 * app bar laid over its top-left corner.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.viewModels.MainViewModel
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

@Composable
fun ImageZoom(
    modifier: Modifier = Modifier.fillMaxSize(),
    mainViewModel: MainViewModel,
    imageUrl: String?,
) {
    // The zoom state is remembered, so scale and pan survive recomposition.
    val state = rememberZoomState()

    // Box stacks its children in order, so later children draw above earlier ones.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The image fills the width and is centred vertically, and the zoom gestures act on this
        // view alone.
        NetworkImageView(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .zoomable(
                    zoomState = state,
                    // Taps on the image are ignored
                    onTap = {},
                ),
            imageUrl = imageUrl,
        )

        // Declared after the image, so the bar stays on top and is not covered when the image is
        // zoomed.
        AppBar(
            modifier = Modifier.align(Alignment.TopStart),
            title = "",
            mainViewModel = mainViewModel
        )
    }
}
