/*
 * Shows profile details for a Character taken from the fragment arguments, along with an optional
 * relationship id. The screen shares the activity-scoped MainViewModel and gets an image-zoom
 * callback that does nothing. If the fragment has no arguments bundle, both values are null.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.ProfileDetailsScreen
import com.brarefen.world.models.Character
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComposeFragment::class)
class ProfileDescriptionFragment : Hilt_ProfileDescriptionFragment() {
    /**
     * activityViewModels returns the one MainViewModel instance owned by the host activity, so
     * this screen shares it with other fragments there.
     */
    val mainViewModel: MainViewModel by activityViewModels()

    @Composable
    override fun getRootComposable() {
        // The lookup keys "character" and "relationshipId" must match the keys used by whoever
        // builds this fragment's arguments.
        val character = arguments?.getParcelable<Character?>("character")
        val posterRelationshipId = arguments?.getString("relationshipId")

        // The first parameter of ProfileDetailsScreen is left at its default value.
        ProfileDetailsScreen(
            character = character,
            relationShipId = posterRelationshipId,
            mainViewModel = mainViewModel,
            zoomImage = {},
        )
    }

    /**
     * Null means this screen supplies no page data.
     */
    override fun getPageData(): PageData? = null
}
