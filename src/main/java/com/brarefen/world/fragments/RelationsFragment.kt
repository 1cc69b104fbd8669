/*
 * Fills the whole fragment with the profiles list, shares the activity-scoped MainViewModel with
 * it, and tags the page as "relationships". Unlike the Hilt-annotated fragments, it extends
 * ComposeFragment directly.
 */
package com.brarefen.world.fragments

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.ProfilesScreen
import com.brarefen.world.viewModels.MainViewModel

class RelationsFragment : ComposeFragment() {
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Reports to ComposeFragment that this screen has no back navigation.
     */
    override fun hasBackNavigation(): Boolean = false

    @Composable
    override fun getRootComposable() {
        ProfilesScreen(modifier = Modifier.fillMaxSize(), mainViewModel = mainViewModel)
    }

    override fun getPageData(): PageData? = PageData(type = "relationships")
}
