/*
 * Builds the manifest category screen as a Compose column, with an app bar titled "MANIFEST" above
 * a grid, both handed view models shared with the host activity. The class overrides hooks of
 * BaseComposableFragment: it supplies the root composable, reports no back navigation, and tags
 * analytics with the page type "manifest_select_category".
 */
package com.brarefen.world.fragments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.ManifestGridView
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.ManifestViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseComposableFragment::class)
class ManifestFragment : Hilt_ManifestFragment() {
    /**
     * activityViewModels scopes both view models to the host activity, so other fragments in the
     * same activity see the same instances and state.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val manifestViewModel: ManifestViewModel by activityViewModels()

    @Composable
    override fun getRootComposable() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier) {
            AppBar(title = "MANIFEST", mainViewModel = mainViewModel)
            ManifestGridView(Modifier, 6, mainViewModel = mainViewModel, manifestViewModel = manifestViewModel)
        }
    }

    override fun hasBackNavigation(): Boolean {
        return false
    }

    override fun getPageData(): PageData {
        return PageData(
            type = "manifest_select_category"
        )
    }
}
