/*
 * Shows a web page taken from the fragment's "url" and "title" arguments through YariWebView and
 * reports analytics page data for it. The page type in that data comes from matching the title
 * exactly.
 */
package com.brarefen.world.fragments

import androidx.compose.runtime.Composable
import androidx.fragment.app.activityViewModels
import com.brarefen.world.analytics.PageData
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseComposableFragment::class)
class WebViewFragment : Hilt_WebViewFragment() {

    /**
     * Activity-scoped, so this fragment shares the same MainViewModel instance with other
     * fragments of its activity.
     */
    val mainViewModel by activityViewModels<MainViewModel>()

    @Composable
    override fun getRootComposable() {
        // Without a "url" argument the root composable emits nothing.
        arguments?.getString("url")?.let {
            YariWebView(
                it,
                arguments?.getString("title"),
                mainViewModel
            )
        }
    }


    override fun getPageData(): PageData {
        return PageData(name = arguments?.getString("title"), type = getPage(arguments?.getString("title")), pageUrl = arguments?.getString("url"))
    }

    private fun getPage(pageTitle: String?): String {
        // Exact string match, for example "Privacy Policy" gives "privacy_policy", while a null or
        // any other title falls back to "webview".
        return when (pageTitle) {
            "Terms & Conditions" -> "terms_conditions"
            "Privacy Policy" -> "privacy_policy"
            else -> "webview"
        }
    }

}
