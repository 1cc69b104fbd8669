/*
 * Hosts the notification settings screen full size, passes it the activity-scoped MainViewModel,
 * and reports "notification_settings" as its page data.
 */
package com.brarefen.world.fragments

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.NotificationSettingsScreen
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseComposableFragment::class)
class NotificationSettingsFragment : Hilt_NotificationSettingsFragment() {

    /**
     * Taken from the activity, so the screen reads and changes the same MainViewModel instance
     * that the other fragments in that activity use.
     */
    val mainViewModel by activityViewModels<MainViewModel>()

    @Composable
    override fun getRootComposable() {
        NotificationSettingsScreen(
            modifier = Modifier.fillMaxSize(),
            mainViewModel = mainViewModel,
        )
    }

    override fun getPageData(): PageData {
        return PageData(type = "notification_settings")
    }
}
