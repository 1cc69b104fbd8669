package com.brarefen.world.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.kevinnzou.web.LoadingState
import com.kevinnzou.web.WebView
import com.kevinnzou.web.rememberWebViewState
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.analytics.EventProperties
import com.brarefen.world.composables.screens.LoadingScreen

/**
 * Shows a web page inside the sign-in flow, below the activity's own back icon. source names the
 * screen it was opened from, for the web view event.
 */
@Composable
fun AuthWebView(url: String, source: String) {
    val webViewState = rememberWebViewState(url = url)

    LaunchedEffect(url) {
        AnalyticsHelper.trackWebView(null, hashMapOf<String, Any>(EventProperties.SOURCE to source, "page_url" to url))
    }

    WebView(state = webViewState, modifier = Modifier.fillMaxSize())

    if (webViewState.loadingState is LoadingState.Loading) {
        LoadingScreen()
    }
}
