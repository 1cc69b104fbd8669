/*
 * Shows a full-screen video page as a Compose screen. It reads the media and video type from the
 * fragment arguments and passes them, with the activity-scoped main view model, to VideoScreen.
 * Hilt_VideoFragment extends BaseComposableFragment.
 */
package com.brarefen.world.fragments

import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.VideoScreen
import com.brarefen.world.models.Media
import com.brarefen.world.models.VideoType
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseComposableFragment::class)
class VideoFragment: Hilt_VideoFragment() {
    val mainViewModel: MainViewModel by activityViewModels()
    val chatViewModel: ChatViewModel by activityViewModels()
    override fun getPageData(): PageData = PageData(type = "video_fullscreen")

    @Composable
    override fun getRootComposable() {
        // This is null when there are no arguments or no "media" entry.
        val media = arguments?.getParcelable<Media>("media")
        // The safe cast turns a missing or non-VideoType value into null, which then falls back to
        // INTRO.
        val videoType = arguments?.getSerializable("videoType") as? VideoType

        VideoScreen(mainViewModel = mainViewModel, media = media, videoType = videoType ?: VideoType.INTRO)
    }
}
