/*
 * StoryScreen loads a page of widgets through WidgetViewModel and a paywall through TollViewModel,
 * then chooses a layout from the page result. A successful page holding exactly one
 * "vertical_pager" widget is shown full screen by VerticalPagerWidgetScreen. Any other success
 * goes to MultiWidgetScreen, a lazy list of WidgetStackBuilder items under an optional logo
 * header. Failures and exceptions show ErrorScreen, whose retry calls init again with the same
 * page. A successful paywall response is handed to MainViewModel separately from the page flow.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.composables.utilities.WidgetStackBuilder
import com.brarefen.world.composables.views.VerticalPagerWidget
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.StoriesResponse
import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.TollViewModel
import com.brarefen.world.viewModels.WidgetViewModel

@Composable
fun StoryScreen(
    modifier: Modifier,
    paddingTop:Dp,
    mainViewModel: MainViewModel,
    page: String? = null,
    showHeader: Boolean = true) {

    // hiltViewModel resolves to the nearest ViewModelStoreOwner, so both view models and their
    // loaded data outlive recompositions of this screen.
    val widgetViewModel = hiltViewModel<WidgetViewModel>()
    val tollViewModel = hiltViewModel<TollViewModel>()

    // The widget list is read as a plain property rather than collected. Recomposition is driven
    // by result, and the list is re-read each time.
    val story = widgetViewModel.widgets
    val result by widgetViewModel.pageResponse.collectAsStateWithLifecycle()
    val paywallResult by tollViewModel.paywallResponse.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // LaunchedEffect(Unit) runs once per entry into composition. The isEmpty guard skips
    // refetching when the view model already holds widgets, while the paywall request is always
    // sent.
    LaunchedEffect(Unit){
        if (story.isEmpty()) {
            widgetViewModel.init(page)
        }
        tollViewModel.paywall()
    }

    when (result) {

        is NetworkResult.Loading -> {
            // A Loading result whose isLoading is false draws nothing, leaving the screen blank
            // until the next state arrives.
            if ((result as NetworkResult.Loading<BaseResponse<StoriesResponse>>).isLoading) {
                LoadingScreen()
            }
        }

        is NetworkResult.Success -> {
            // Example: a list of one widget typed "vertical_pager" gets the full-screen pager,
            // which ignores modifier and paddingTop. Two widgets, even with the first one a pager,
            // fall to MultiWidgetScreen.
            if (story.size == 1 && story[0].widgetType == "vertical_pager") {
                VerticalPagerWidgetScreen(
                    modifier = Modifier.fillMaxSize(),
                    mainViewModel = mainViewModel,
                    widgetInfo = story[0],
                    showHeader = showHeader
                )
            } else {
                MultiWidgetScreen(
                    modifier = modifier,
                    paddingTop = paddingTop,
                    mainViewModel = mainViewModel,
                    page = page,
                    showHeader = showHeader,
                    widgets = story
                )
            }
        }

        is NetworkResult.Failure -> {
            // Failure supplies its message as the title. Retrying re-runs init with the original
            // page argument.
            ErrorScreen(title = (result as NetworkResult.Failure).message) {
                widgetViewModel.init(page)
            }
        }

        is NetworkResult.Exception -> {
            // Exception carries no title here, so ErrorScreen falls back to its own default.
            ErrorScreen {
                widgetViewModel.init(page)
            }
        }

        else -> {}
    }

    // This block sits outside the page when, so it is evaluated on every composition of
    // StoryScreen. Only a Success whose response has data.paywall reaches initPaywall, and it
    // always passes showPaywall as false.
    paywallResult.getContentIfNotHandled()?.let { result ->
        when (result) {
            is NetworkResult.Success -> {
                result.response?.data?.paywall?.let { paywall ->
                    mainViewModel.initPaywall(data = paywall, showPaywall = false)
                }
            }

            else -> {}
        }
    }
}

/**
 * Lays out an optional 64dp logo header above a scrolling list. There is one WidgetStackBuilder
 * item per widget, spaced 16dp apart.
 */
@Composable
fun MultiWidgetScreen(
    modifier: Modifier,
    paddingTop:Dp,
    mainViewModel: MainViewModel,
    page: String? = null,
    showHeader: Boolean = true,
    widgets: List<WidgetInfo>) {
    // Remembered state keeps the scroll position across recompositions of this screen.
    val listState = rememberLazyListState()
    mainViewModel.paywall

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (showHeader) {
                // The header is only drawn when showHeader is true. It takes a white background,
                // unlike the header in VerticalPagerWidgetScreen.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(YrWhite)
                        .padding(end = 16.dp)
                        .height(64.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween) {

                    // fillMaxHeight with aspectRatio(1f) makes the logo square. The 64dp row minus
                    // 8dp of vertical padding on each side gives 48 by 48dp.
                    Icon(
                        painter = painterResource(R.drawable.ic_yari),
                        contentDescription = "logo",
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .fillMaxHeight()
                            .aspectRatio(1f),
                        tint = Color.Unspecified
                    )
                }

            }

            // The caller's modifier applies to the list, not the Column. paddingTop is content
            // padding, so items can scroll up through that gap.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = PaddingValues(start = 0.dp, top = paddingTop, end = 0.dp, bottom = 16.dp),
                modifier = modifier,
                reverseLayout = false,
                state = listState
            ) {
                // Items are keyed by index only, so reordering widgets recomposes by position.
                items(widgets.size) { index ->
                    WidgetStackBuilder(
                        mainViewModel = mainViewModel,
                        info = widgets[index]
                    )
                }
            }
        }
}

/**
 * Shows the optional logo header above a single VerticalPagerWidget. The caller's modifier sizes
 * the whole Column.
 */
@Composable
fun VerticalPagerWidgetScreen(
    modifier: Modifier,
    mainViewModel: MainViewModel,
    widgetInfo: WidgetInfo,
    showHeader: Boolean = true) {
    mainViewModel.paywall

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (showHeader){
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp)
                        .height(64.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween) {

                    Icon(
                        painter = painterResource(R.drawable.ic_yari),
                        contentDescription = "logo",
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .fillMaxHeight()
                            .aspectRatio(1f),
                        tint = Color.Unspecified
                    )
                }

            }

            // Column measures this child after the header, so fillMaxSize takes only the height
            // left below it.
            VerticalPagerWidget(
                modifier = Modifier.fillMaxSize(),
                widgetInfo = widgetInfo,
                mainViewModel = mainViewModel
            )
        }
}
