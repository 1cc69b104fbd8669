/*
 * Shows a widget's stories as a vertical pager of tappable cards, plus a row that shows an icon
 * beside a per-minute coin rate. The pager's page count is read from widgetInfo.stories, while
 * each page takes its story from a remembered, optionally shuffled copy of that list. A tap goes
 * through mainViewModel in a fixed order: the paywall check first, then the voice-call options,
 * then a chat or coming-story route chosen by live status. Each card's body is drawn by
 * VerticalPagerWidgetConstraintContent.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.brarefen.world.R
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.ui.theme.darkDividerColor
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun VerticalPagerWidget(
    modifier: Modifier,
    mainViewModel: MainViewModel,
    widgetInfo: WidgetInfo
    ) {
    // The page count is read from widgetInfo.stories on each call, so null stories give zero pages
    // and the pager shows nothing.
    val pagerState: PagerState =
        rememberPagerState(pageCount = { widgetInfo.stories?.size ?: 0 }, initialPage = 0)

   val paywall by mainViewModel.paywall

    // Keyed on widgetInfo.id, so a shuffled order stays the same across recomposition and
    // saved-state restore, and is redrawn only when the id changes; for example, with shuffle on,
    // three stories keep one random order until a widget with another id arrives.
    val stories = rememberSaveable(widgetInfo.id) {
        if (widgetInfo.shuffle == true) {
            widgetInfo.stories?.shuffled() ?: emptyList()
        } else {
            widgetInfo.stories ?: emptyList()
        }
    }

    val enableVoiceCall = mainViewModel.enableVoiceCall

    VerticalPager(
        state = pagerState,
        modifier = modifier,
        contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 40.dp),
        beyondViewportPageCount = 2,
        pageSpacing = 16.dp
    ) { page ->
        stories.getOrNull(page)?.let { story ->
            ConstraintLayout(modifier = Modifier
                .clickable {
                    // The paywall check comes before everything else, so a story whose callMinRate
                    // triggers it only opens the payment modal and never routes.
                    if (mainViewModel.showPaywall(story.callMinRate)) {
                        mainViewModel.togglePaymentModal(true)
                    } else {
                        // This value was captured when the pager composed, so a tap uses the flag
                        // from the last composition.
                        if (enableVoiceCall) {
                            mainViewModel.toggleChatOptionsModal(Pair(true, story))
                        } else {
                            // A null isLive counts as not live and goes to the ComingStory route.
                            if (story.isLive == true) {
                                mainViewModel.setRoute(RouteDetails(RouteType.Chat, story = story))
                            } else {
                                mainViewModel.setRoute(
                                    RouteDetails(
                                        RouteType.ComingStory,
                                        story = story
                                    )
                                )
                            }
                        }

                    }

                }
            ) {
                // Content runs inside the ConstraintLayout scope passed as this, with the pager's
                // own modifier and the paywall state holder itself rather than its current value.
                VerticalPagerWidgetConstraintContent(this, {}, modifier, story, enableVoiceCall, mainViewModel, mainViewModel.paywall).Content()
            }
        }
    }
}

/**
 * Lays out, left to right, the given icon, a thin divider, a coin icon and the localized
 * per-minute text formatted with coins.
 */
@Composable
fun ChatRateIndicatorButton(modifier: Modifier, coins: Int, icon: Int) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified leaves the drawable's own colors untinted.
        Icon(
            painter = painterResource(icon),
            contentDescription = "",
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.width(8.dp))
        // A 1 by 24 dp bar, matching the icon height, separates the rate icon from the coin price.
        Box(modifier = Modifier
            .width(1.dp)
            .height(24.dp)
            .background(darkDividerColor))
        Spacer(modifier = Modifier.width(8.dp))
        Icon(
            painter = painterResource(R.drawable.ic_coin),
            contentDescription = "",
            modifier = Modifier.size(20.dp),
            tint = Color.Unspecified
        )
        Spacer(
            modifier = Modifier.width(2.dp)
        )
        Text(
            text = stringResource(R.string.per_min, coins),
            style = MaterialTheme.typography.headlineSmall.copy(
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
