/*
 * Shows the manifest goals screen inside a fragment and reports the page to analytics. Both view
 * models are activity-scoped, so this fragment reads the category that other screens selected and
 * shares it with the Compose screen.
 */
package com.brarefen.world.fragments

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageMeta
import com.brarefen.world.composables.screens.ManifestGoalsScreen
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.ManifestViewModel

class ManifestGoalsFragment : ComposeFragment() {


    private val mainViewModel: MainViewModel by activityViewModels()
    private val manifestViewModel: ManifestViewModel by activityViewModels()
    @Composable
    override fun getRootComposable() {

        // This runs in the composable body, so the bottom bar is hidden again on every
        // recomposition, not just once.
        mainViewModel.toggleBottomBar(false)
        ManifestGoalsScreen(modifier = Modifier, mainViewModel = mainViewModel, manifestViewModel = manifestViewModel)
    }

    override fun getPageData(): PageData {
        val map = HashMap<String, String?>()
        // With no selected category, the title is null and is stored as a null value under this
        // key.
        map["manifest_cat_name"] = manifestViewModel.selectedManifestCategory?.title

        return PageData(
            type = "manifest_subcategory",
            name = manifestViewModel.selectedManifestCategory?.title,
            pageMeta = PageMeta(
              payload = map as HashMap<String, Any>
            )
        )
    }


}
