/*
 * Shows the profile editing screen full size, hides the activity's bottom bar while it composes,
 * and logs the user out when the account is deleted; it reports "edit_profile" as its page data.
 */
package com.brarefen.world.fragments

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.EditProfileScreen
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.UserViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseComposableFragment::class)
class MyProfileFragment : Hilt_MyProfileFragment() {
    val mainViewModel: MainViewModel by activityViewModels()
    /**
     * This view model is scoped to this fragment, unlike the activity-wide MainViewModel above, so
     * its profile state is dropped when the fragment goes away.
     */
    val userViewModel: UserViewModel by viewModels()

    @Composable
    override fun getRootComposable() {
        mainViewModel.toggleBottomBar(false)
        EditProfileScreen(
            modifier = Modifier.fillMaxSize(),
            userViewModel = userViewModel,
            mainViewModel = mainViewModel,
            onAccountDelete = { mainViewModel.logoutUser() },
            onSubmit = {},
        )
    }

    override fun getPageData(): PageData {
        return PageData(type = "edit_profile")
    }
}
