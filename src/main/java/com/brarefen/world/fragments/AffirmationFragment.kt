/*
 * Shows the affirmations screen inside a Compose fragment and builds analytics page data from the
 * manifest category and sub-category selected in the manifest view model. Both view models are
 * scoped to the activity, so the screen and the page data read the same selection.
 */
package com.brarefen.world.fragments

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageMeta
import com.brarefen.world.composables.screens.AffirmationsScreen
import com.brarefen.world.models.Manifest
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.ManifestViewModel

class AffirmationFragment : ComposeFragment() {
    /**
     * Scoped to the host activity, so this instance is shared with other fragments in the same
     * activity rather than created for this fragment alone.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val manifestViewModel: ManifestViewModel by activityViewModels()


    @Composable
    override fun getRootComposable() {
        AffirmationsScreen(modifier = Modifier, mainViewModel = mainViewModel, manifestViewModel = manifestViewModel )
    }

    override fun getPageData(): PageData {
        val selectedManifestSubCategory: Manifest? = manifestViewModel.selectedManifestSubCategory
        val selectedManifestCategory: Manifest? = manifestViewModel.selectedManifestCategory
        // Values stay null when nothing is selected, so every key is present even with an empty
        // selection.
        val meta = HashMap<String, String?>()
        meta["manifest_cat_name"] = selectedManifestCategory?.title
        meta["manifest_subcat_name"] = selectedManifestSubCategory?.title
        meta["manifest_description"] = selectedManifestSubCategory?.description
        // Takes only the first affirmation's description and gives null when the sub-category is
        // unset or its affirmation list is empty.
        meta["affirmation_description"] = selectedManifestSubCategory?.affirmations?.firstOrNull()?.description
        // The nullable-value map is cast to HashMap<String, Any>; generics are erased at runtime,
        // so null entries are kept in the payload.
        return PageData(
            name = selectedManifestSubCategory?.title,
            type= "manifest_affirmation",
            pageMeta = PageMeta(payload = meta as HashMap<String, Any>)

        )

    }

}
