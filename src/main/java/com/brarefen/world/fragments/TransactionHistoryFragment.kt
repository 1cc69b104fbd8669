/*
 * Shows the transaction history as a Compose screen inside a Hilt-injected fragment, and tags the
 * page for analytics. The screen gets one view model shared across the activity and one owned by
 * this fragment.
 */
package com.brarefen.world.fragments

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.TransactionHistoryScreen
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.TollViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt generates the Hilt_ superclass, which in turn extends BaseAnalyticsFragment.
 */
@AndroidEntryPoint(BaseAnalyticsFragment::class)
class TransactionHistoryFragment : Hilt_TransactionHistoryFragment() {
    /**
     * Activity-scoped, so the same instance outlives this fragment.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Fragment-scoped, so each new fragment instance gets its own.
     */
    private val tollViewModel: TollViewModel by viewModels()

    @Composable
    override fun getRootComposable() {
        TransactionHistoryScreen(
            modifier = Modifier.fillMaxSize(),
            mainViewModel = mainViewModel,
            tollViewModel = tollViewModel
        )
    }

    override fun getPageData(): PageData {
        return PageData(type = "transaction_history")
    }
}
