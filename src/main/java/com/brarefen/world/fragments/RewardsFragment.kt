/*
 * Shows the rewards screen with the activity-scoped MainViewModel and tags the page as "rewards".
 */
package com.brarefen.world.fragments

import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.RewardsScreen
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComposeFragment::class)
class RewardsFragment : Hilt_RewardsFragment() {
    private val mainViewModel: MainViewModel by activityViewModels()

    @Composable
    override fun getRootComposable() {
        RewardsScreen(mainViewModel)
        // This call sits in the composable body, so it runs again on every recomposition of this
        // root, not just once.
        mainViewModel.toggleBottomBar(false)
    }

    override fun getPageData(): PageData? = PageData(type = "rewards")
}
