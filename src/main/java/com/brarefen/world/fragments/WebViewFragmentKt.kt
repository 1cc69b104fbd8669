/*
 * Renders a URL in a web view below an optional app bar and adds a loading screen while the page
 * loads. The back callback decides both what back does and whether the app bar shows its exit
 * bottom sheet.
 */
package com.brarefen.world.fragments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.kevinnzou.web.LoadingState
import com.kevinnzou.web.WebView
import com.kevinnzou.web.rememberWebViewState
import com.brarefen.world.composables.screens.LoadingScreen
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun YariWebView(webViewUrl: String?, title: String?, mainViewModel: MainViewModel, showAppBar: Boolean = true, onBackPress: (() -> Unit)? = null) {
    val webViewState = rememberWebViewState(url = webViewUrl ?: "")
    // Reading this from the state on each recomposition makes the loading screen follow the page
    // as it starts and finishes loading.
    val loadingState = webViewState.loadingState

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // WebViewFragment passes no onBackPress, so there the bottom sheet flag is false and back
        // is left to the view model.
        if (showAppBar){
            // With onBackPress the app bar's back runs it; without, back goes through the main view model.
            AppBar(
                title = title,
                textStyle = MaterialTheme.typography.displaySmall,
                mainViewModel = mainViewModel,
                showExitBottomSheet = onBackPress != null,
                onBackPress = { onBackPress?.invoke() }
            )
        }
        WebView(
            state = webViewState
        )
    }

    // Shown only in the Loading state, not while initializing or after finishing, and emitted
    // after the column.
    if (loadingState is LoadingState.Loading) {
        LoadingScreen()
    }

}
