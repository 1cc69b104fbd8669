/*
 * Hosts the ImageZoom composable, giving it the activity-scoped MainViewModel and the "imageUrl"
 * argument, and reports this page's type as "image_zoom".
 */
package com.brarefen.world.fragments

import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.ImageZoom
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseComposableFragment::class)
class ImageZoomFragment: Hilt_ImageZoomFragment() {
    /**
     * activityViewModels shares one MainViewModel with the hosting activity and its other
     * fragments.
     */
    val mainViewModel: MainViewModel by activityViewModels()

    @Composable
    override fun getRootComposable() {
        // imageUrl is null when the fragment has no arguments or no "imageUrl" key.
        ImageZoom(
            mainViewModel = mainViewModel,
            imageUrl = arguments?.getString("imageUrl")
        )
    }

    override fun getPageData() = PageData(
        type = "image_zoom"
    )
}
