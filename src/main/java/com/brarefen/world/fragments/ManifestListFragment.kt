/*
 * Shows the Manifest screen as a Compose layout: an app bar above a grid of manifest items. Both
 * view models are scoped to the host activity, so their state is shared with other fragments in
 * that activity. The fragment also supplies a page descriptor with a fixed type string.
 */
package com.brarefen.world.fragments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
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
class ManifestListFragment : Hilt_ManifestListFragment() {
    /**
     * Both view models are obtained lazily from the activity's store, so every fragment in the
     * same activity that asks for them gets the same instances.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val manifestViewModel: ManifestViewModel by activityViewModels()

    @Composable
    override fun getRootComposable() {
        // This runs in the composable body, so it is called again on each recomposition, not just
        // once.
        mainViewModel.toggleBottomBar(false)

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            AppBar(
                title = "Manifest",
                modifier = Modifier.fillMaxWidth(),
                mainViewModel = mainViewModel,
                textStyle = MaterialTheme.typography.displaySmall,
                showBack = false
            )
            // The grid is handed the same shared view models as the app bar.
            ManifestGridView(
                modifier = Modifier,
                mainViewModel = mainViewModel,
                manifestViewModel = manifestViewModel
            )
        }
    }

    /**
     * Builds a new PageData on each call, tagged only with the fixed "manifest_select_category"
     * type.
     */
    override fun getPageData(): PageData {
        return PageData(
            type = "manifest_select_category"
        )
    }
}
