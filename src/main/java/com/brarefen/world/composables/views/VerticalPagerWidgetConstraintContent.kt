/*
 * Builds one story card inside a ConstraintLayout: a horizontal pager of the same story, a
 * segmented page indicator, title and description text, then either a chat/call row or a single
 * action button, a report icon, and a coin-rate row. Content resets the scope, creates eight
 * layout references and passes them to private constraint helpers at the end of the file, which
 * hand the real constraint work to other classes in this package. Whether the call row or the
 * button shows depends on isVoiceCallEnabled, and the paywall state picks which button and whether
 * coins show. Every click handler builds an action object from the view model and story and runs
 * it at once.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.brarefen.world.R
import com.brarefen.world.composables.screens.CustomButton
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.Story
import com.brarefen.world.ui.theme.Typography
import com.brarefen.world.ui.theme.White600
import com.brarefen.world.ui.theme.White800
import com.brarefen.world.ui.theme.YR400
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.viewModels.MainViewModel

/**
 * Holds the scope, the story and the flags for one card, and Content reads them on every
 * composition; paywallState is read during composition, so assigning a new Paywall to it
 * recomposes the card.
 */
internal class VerticalPagerWidgetConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val modifier: Modifier,
    private val story: Story,
    private val isVoiceCallEnabled: Boolean,
    private val mainViewModel: MainViewModel,
    private val paywallState: MutableState<Paywall?>
) {
    @Composable
    fun Content() {
        // Clears what the scope recorded on the last composition, so createRefs below starts fresh
        // each time Content recomposes instead of adding to the old references.
        scope.reset()
        with(scope) {
            // All eight references are created every time, even though callRow, button and coins
            // are only composed in some branches below.
            val (pager, indicator, title, description, button, report, coins, callRow) = createRefs()
            // pageCount is a lambda over a getter, so the count is read from
            // VerticalPagerInitialPage() whenever the pager asks for it, not stored once.
            val pagerState = rememberPagerState(pageCount = { horizontalPageCount })
            // The page lambda ignores its index, so every page shows PagerPage for the same story.
            HorizontalPager(
                state = pagerState,
                modifier = modifier
                    .constrainAs(pager, pagerConstraint)
                    .fillMaxWidth()
            ) { _ ->
                PagerPage(story = story)
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, start = 12.dp, end = 12.dp)
                    .constrainAs(indicator, indicatorConstraint),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top,
            ) {
                // With one page or none, the row is still laid out but holds no segments.
                if (pagerState.pageCount > 1) {
                    // Every segment has weight 1f, so they share the row's width equally; with 3
                    // pages and current page 1, the second segment is YrWhite and the other two
                    // White600.
                    repeat(pagerState.pageCount) { iteration ->
                        val color =
                            if (iteration == pagerState.currentPage) YrWhite else White600
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(4.dp)
                                .background(color, RoundedCornerShape(4.dp))
                        )
                    }
                }
            }

            // The title is tied to both the pager and the description, and a null title shows as
            // an empty string cut to one line.
            Text(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .constrainAs(title, titleConstraint(pager, description)),
                text = story.title ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = Typography.displayMedium.copy(color = YrWhite)
            )
            // Gets the voice-call flag with both callRow and button, since only one of those two
            // is composed on a given pass.
            Text(
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .constrainAs(
                        description,
                        descriptionConstraint(pager, isVoiceCallEnabled, callRow, button)
                    ),
                text = story.description ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = Typography.titleMedium.copy(color = White800)
            )
            // With voice calls on, the card shows chat and call buttons and never shows the single
            // button or the coins row.
            if (isVoiceCallEnabled) {
                Row(
                    modifier = Modifier.constrainAs(
                        callRow,
                        callRowConstraint(pager)
                    ),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // clickable comes before height, background and padding, so the whole 40dp
                    // pill is the touch target; a null minRate shows as 0.
                    ChatRateIndicatorButton(
                        modifier = Modifier
                            .clickable { onChatClick(mainViewModel, story) }
                            .height(40.dp)
                            .weight(1f)
                            .background(Color.White, MaterialTheme.shapes.extraLarge)
                            .padding(8.dp),
                        coins = story.minRate ?: 0,
                        icon = R.drawable.ic_chat_solid
                    )
                    // Same layout as the chat button, but it shows callMinRate and runs the call
                    // action.
                    ChatRateIndicatorButton(
                        modifier = Modifier
                            .clickable { onCallClick(mainViewModel, story) }
                            .height(40.dp)
                            .weight(1f)
                            .background(Color.White, MaterialTheme.shapes.extraLarge)
                            .padding(8.dp),
                        coins = story.callMinRate ?: 0,
                        icon = R.drawable.ic_phone_solid
                    )
                }
            } else {
                // Read once into a local so the null check and showCoins call below use the same
                // Paywall.
                val paywall = paywallState.value
                // All three must hold; an isPaywalled of null counts as not paywalled, as does a
                // missing paywall.
                if (paywall != null && paywall.showCoins() && story.isPaywalled == true) {
                    // A null cta falls back to the chat string resource, and the coin icon carries
                    // the story price as text.
                    CustomButton(
                        modifier = Modifier.constrainAs(
                            button,
                            paywallButtonConstraint(pager)
                        ),
                        text = story.cta ?: stringResource(id = R.string.btn_chat),
                        backgroundIcon = R.drawable.ic_coin,
                        backgroundIconText = story.price.toString(),
                        iconBgColor = YR400,
                        iconTextColor = YrWhite,
                        onClick = { onPaywallClick(mainViewModel, story) }
                    )
                } else {
                    // Takes the same button reference as the paywall button, so whatever is
                    // anchored to button finds a composed item in either branch.
                    SolidButton(
                        modifier = Modifier.constrainAs(
                            button,
                            freeButtonConstraint(pager)
                        ),
                        color = YrWhite,
                        textColor = YR400,
                        buttonText = story.cta ?: stringResource(id = R.string.btn_chat),
                        contentPadding = PaddingValues(16.dp, 8.dp),
                        onClick = { onFreeClick(mainViewModel, story) }
                    )
                }
            }
            // Composed in every case; clickable comes before padding, so the 8dp padding is part
            // of the tap area.
            Icon(
                painter = painterResource(id = R.drawable.ic_flag),
                contentDescription = "report",
                modifier = Modifier
                    .clickable { onReportClick(mainViewModel, story) }
                    .padding(8.dp)
                    .constrainAs(report, reportConstraint(pager))
            )
            // The coins row is the reverse of the voice-call case: it appears only when the single
            // button is shown.
            if (!isVoiceCallEnabled) {
                // A null paywall shows no coins row; otherwise showCoins() decides.
                paywallState.value?.let { paywall ->
                    if (paywall.showCoins()) {
                        // Anchored to the pager and to button, which the else branch above has
                        // always composed by this point.
                        Row(
                            modifier = Modifier.constrainAs(
                                coins, coinsConstraint(pager, button)
                            ),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Color.Unspecified keeps the coin drawable's own colors instead of
                            // tinting it.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_coin),
                                contentDescription = "coins",
                                tint = Color.Unspecified,
                                modifier = Modifier
                                    .padding(2.dp)
                                    .size(20.dp)
                            )
                            // A null or zero minRate counts as free; for example, minRate 5 shows
                            // "5" followed by "/min", while 0 or null shows the free string.
                            if ((story.minRate ?: 0) > 0) {
                                Text(
                                    text = story.minRate.toString(),
                                    style = Typography.headlineSmall.copy(
                                        color = YrWhite,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                )
                                Text(
                                    text = "/min",
                                    style = Typography.headlineSmall.copy(
                                        color = YrWhite,
                                        fontWeight = FontWeight.Medium
                                    )
                                )
                            } else {
                                Text(
                                    text = stringResource(id = R.string.free),
                                    style = Typography.headlineSmall.copy(
                                        color = YrWhite,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// The card's constraints and clicks above, each joined to the class of this package that does it.
private val horizontalPageCount: Int get() = VerticalPagerInitialPage()

/**
 * This is the same value as indicatorConstraint, so the pager and the indicator row share one
 * constraint.
 */
private val pagerConstraint: (ConstrainScope) -> Unit = TopToParentTopConstraint

private val indicatorConstraint: (ConstrainScope) -> Unit = TopToParentTopConstraint

/**
 * Gives the title the pager and the description references so it can be placed with respect to
 * both.
 */
private fun titleConstraint(pager: ConstrainedLayoutReference, description: ConstrainedLayoutReference) =
    PagerWidthConstraint(pager, description)

/**
 * Forwards the voice-call flag so the description can anchor to the call row or to the button,
 * whichever is present.
 */
private fun descriptionConstraint(
    pager: ConstrainedLayoutReference,
    isVoiceCallEnabled: Boolean,
    callRow: ConstrainedLayoutReference,
    button: ConstrainedLayoutReference
) = VerticalPagerBottomBarConstraints(pager, isVoiceCallEnabled, callRow, button)

private fun callRowConstraint(pager: ConstrainedLayoutReference) = VerticalPagerFooterConstraints(pager)

/**
 * Used only for the paywalled button; freeButtonConstraint places the other button with the same
 * reference.
 */
private fun paywallButtonConstraint(pager: ConstrainedLayoutReference) = EndAndBottomConstraint(pager)

private fun freeButtonConstraint(pager: ConstrainedLayoutReference) = VerticalPagerCornerConstraints(pager)

private fun reportConstraint(pager: ConstrainedLayoutReference) = TopAndPagerEndConstraint(pager)

/**
 * Needs the button reference along with the pager, which is why the coins row is only composed
 * when a button exists.
 */
private fun coinsConstraint(pager: ConstrainedLayoutReference, button: ConstrainedLayoutReference) =
    StartAndBottomConstraint(pager, button)

/**
 * Each tap builds a new action from the current view model and story and calls it right away with
 * the trailing parentheses; the helpers below work the same way.
 */
private fun onChatClick(mainViewModel: MainViewModel, story: Story) = VerticalPagerStoryClickAction(mainViewModel, story)()

private fun onCallClick(mainViewModel: MainViewModel, story: Story) = VerticalPagerStoryAudioAction(mainViewModel, story)()

/**
 * Runs for taps on the paywalled coin button only.
 */
private fun onPaywallClick(mainViewModel: MainViewModel, story: Story) = StoryTapAction10(mainViewModel, story)()

private fun onFreeClick(mainViewModel: MainViewModel, story: Story) = StoryTapAction12(mainViewModel, story)()

/**
 * Runs when the report flag icon is tapped.
 */
private fun onReportClick(mainViewModel: MainViewModel, story: Story) = ReportStoryAction(mainViewModel, story)()
