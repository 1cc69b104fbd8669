/*
 * Draws one story as a tappable portrait card: a cropped image with a light gradient at the
 * bottom, a title and description stacked upward from the bottom controls, a report icon at the
 * top end, and either two rate buttons or a single call-to-action with a price row. Which bottom
 * layout appears depends on the voice-call flag read once from MainViewModel, and the subtitle's
 * anchor follows the same flag. Every tap first asks showPaywall with the story's callMinRate,
 * opens the payment modal when it returns true, and otherwise either opens the chat options modal,
 * asks for audio permission, or routes to Chat or ComingStory depending on isLive.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.brarefen.world.R
import com.brarefen.world.composables.screens.CustomButton
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.ui.theme.YR400
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.ui.theme.White800
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun SingleStoryPortraitWidget(
    modifier: Modifier,
    mainViewModel: MainViewModel,
    story: Story?
) {
    // The flag is copied from the view model into remembered state at first composition and
    // nothing writes to it afterwards. Later changes to enableVoiceCall are not seen while this
    // card stays in composition.
    val isVoiceCallEnabled by remember { mutableStateOf(mainViewModel.enableVoiceCall) }
    ConstraintLayout(
        modifier = modifier.clickable {
            // Tapping the card behaves differently from tapping its buttons. When the paywall
            // applies, the cover image is passed to the view model before the payment modal opens.
            // Otherwise, with voice calls enabled, the chat options modal opens instead of a route
            // being set.
            if (mainViewModel.showPaywall(story?.callMinRate)) {
                mainViewModel.updateCharacterImage(story?.coverImage?.url)
                mainViewModel.togglePaymentModal(true)
            } else {
                if (isVoiceCallEnabled) {
                    mainViewModel.toggleChatOptionsModal(Pair(true, story))
                } else {
                    // Only an explicit true counts as live. A null story or a null isLive falls
                    // through to the ComingStory route.
                    if (story?.isLive == true)
                        mainViewModel.setRoute(RouteDetails(routeType = RouteType.Chat, story = story))
                    else
                        mainViewModel.setRoute(
                            RouteDetails(
                                routeType = RouteType.ComingStory,
                                story = story
                            )
                        )
                }
            }
        }
    ) {

        // Refs are created for both bottom layouts, but only one branch binds its refs. The
        // priceRow and cta refs are used only without voice calls, and rateRow only with them.
        val (title, subTitle, cta, reportIcon, priceRow, rateRow) = createRefs()

        // A non-blank portrait URL wins, and otherwise the cover URL is used. For example, a
        // portrait URL of "  " is blank, so the cover URL is shown; if both are null, url is null.
        val url = story?.portraitImage?.url?.takeIf { it.isNotBlank() } ?: story?.coverImage?.url
        // This Box has no constrainAs, so it is placed at the parent's top-start. Its image fills
        // the maximum size and so sits under the constrained text and controls.
        Box {
            NetworkImageView(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(MaterialTheme.shapes.medium)
                    .background(Color.Unspecified)
                    .border(border = BorderStroke(1.dp, YrWhite.copy(0.5f)), shape = MaterialTheme.shapes.medium),
                imageUrl = url,
                contentScale = ContentScale.Crop,
            )
            // This is a 160dp overlay aligned to the bottom that fades from fully transparent to
            // 0.9-alpha white. It keeps the black title and the description readable over the
            // photo, and its clip rounds only the two bottom corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .clip(RoundedCornerShape(0.dp, 0.dp, 12.dp, 12.dp))
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                YrWhite.copy(alpha = 0f),
                                YrWhite.copy(alpha = 0.6f),
                                YrWhite.copy(alpha = 0.9f),
                                YrWhite.copy(alpha = 0.9f)
                            )
                        )
                    )
                    .align(alignment = Alignment.BottomCenter)
            )
        }

        // The title hangs 4dp above the subtitle, so the text column grows upward from whichever
        // bottom control is present.
        Text(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .constrainAs(title) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(subTitle.top, margin = 4.dp)
                    // fillToConstraints stretches the width between the parent's edges, which
                    // gives the single-line ellipsis a fixed width to cut against.
                    width = Dimension.fillToConstraints
                },
            text = story?.title ?: "",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.headlineLarge.copy(
                color = Color.Black,
                fontWeight = FontWeight.SemiBold
            ),
        )

        Text(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .constrainAs(subTitle) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The anchor must match the ref that the flag actually composes below.
                    // Switching one condition without the other leaves the subtitle linked to an
                    // unbound ref.
                    bottom.linkTo(
                        if (isVoiceCallEnabled) rateRow.top else cta.top,
                        margin = 12.dp
                    )
                    width = Dimension.fillToConstraints
                },
            text = story?.description ?: "",
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = typography.titleMedium,
        )

        if (isVoiceCallEnabled) {
            // Missing rates become 0 before they are passed to the indicator buttons.
            val chatRate = story?.minRate ?: 0
            val voiceCallRate = story?.callMinRate ?: 0
            // Both buttons take weight 1f, so they split the row's width equally, with 8dp between
            // them.
            Row(
                modifier = Modifier
                    .constrainAs(rateRow) {
                        bottom.linkTo(parent.bottom, margin = 12.dp)
                        start.linkTo(parent.start, margin = 12.dp)
                        end.linkTo(parent.end, margin = 12.dp)
                        width = Dimension.fillToConstraints
                    },
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The chat button goes straight to a route and skips the chat options modal. It
                // still gates on callMinRate, not on the chat rate it displays.
                ChatRateIndicatorButton(
                    Modifier
                        .clickable {
                            if (mainViewModel.showPaywall(story?.callMinRate)) {
                                mainViewModel.updateCharacterImage(story?.coverImage?.url)
                                mainViewModel.togglePaymentModal(true)
                            } else {
                                if (story?.isLive == true)
                                    mainViewModel.setRoute(
                                        RouteDetails(
                                            routeType = RouteType.Chat,
                                            story = story
                                        )
                                    )
                                else
                                    mainViewModel.setRoute(
                                        RouteDetails(
                                            routeType = RouteType.ComingStory,
                                            story = story
                                        )
                                    )
                            }
                        }
                        .height(40.dp)
                        .weight(1f)
                        .background(Color.White, MaterialTheme.shapes.extraLarge)
                        .padding(8.dp),
                    chatRate,
                    R.drawable.ic_chat_solid
                )
                // For a live story, the call button asks the view model for audio permission
                // instead of setting a route. Non-live stories still go to ComingStory.
                ChatRateIndicatorButton(
                    Modifier
                        .clickable {
                            if (mainViewModel.showPaywall(story?.callMinRate)) {
                                mainViewModel.updateCharacterImage(story?.coverImage?.url)
                                mainViewModel.togglePaymentModal(true)
                            } else {
                                if (story?.isLive == true)
                                    mainViewModel.requestAudioPermission(story)
                                else
                                    mainViewModel.setRoute(
                                        RouteDetails(
                                            routeType = RouteType.ComingStory,
                                            story = story
                                        )
                                    )
                            }
                        }
                        .height(40.dp)
                        .weight(1f)
                        .background(Color.White, MaterialTheme.shapes.extraLarge)
                        .padding(8.dp),
                    voiceCallRate,
                    R.drawable.ic_phone_solid
                )
            }
        } else {
            // A null cta on the story falls back to the localized chat label.
            val ctaText = story?.cta ?: stringResource(R.string.btn_chat)
            // The button sits at the bottom end and shows the coin icon with the story price as
            // text. When price is null, the text argument is null.
            CustomButton(
                modifier = Modifier
                    .constrainAs(cta) {
                        end.linkTo(parent.end, margin = 12.dp)
                        bottom.linkTo(parent.bottom, margin = 12.dp)
                    },
                text = ctaText,
                backgroundIcon = R.drawable.ic_coin,
                backgroundIconText = story?.price?.toString(),
                iconBgColor = YR400,
                iconTextColor = YrWhite,
                onClick = {
                    if (mainViewModel.showPaywall(story?.callMinRate)) {
                        // Unlike the card tap, this path opens the payment modal without first
                        // calling updateCharacterImage.
                        mainViewModel.togglePaymentModal(true)
                    } else {
                        if (story?.isLive == true)
                            mainViewModel.setRoute(
                                RouteDetails(
                                    routeType = RouteType.Chat,
                                    story = story
                                )
                            )
                        else
                            mainViewModel.setRoute(
                                RouteDetails(
                                    routeType = RouteType.ComingStory,
                                    story = story
                                )
                            )
                    }
                },
            )
        }

        // The modifier order sets the sizes. The outer 8dp padding surrounds a 28dp white circle,
        // and the inner 4dp padding leaves 20dp for the icon. Because clickable comes after the
        // inner padding, only that inner area takes taps.
        Icon(
            modifier = Modifier
                .padding(8.dp)
                .size(28.dp)
                .background(White800, CircleShape)
                .padding(4.dp)
                .clickable {
                    // The modal receives a visible flag, the story id (an empty string when there
                    // is no story or id), and the fixed content kind "story".
                    mainViewModel.toggleReportContentModal(
                        Triple(
                            first = true,
                            second = story?.id ?: "",
                            third = "story"
                        )
                    )
                }
                .constrainAs(reportIcon) {
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                },
            painter = painterResource(id = R.drawable.ic_warning),
            contentDescription = "report",
            tint = Color.Unspecified
        )

        // The price row exists only in the non-voice layout, where it pairs with the single
        // call-to-action button.
        if (!isVoiceCallEnabled) {
            val rate = story?.minRate ?: 0
            Row(
                modifier = Modifier
                    .constrainAs(priceRow) {
                        start.linkTo(parent.start, margin = 10.dp)
                        // Its bottom is tied to the button's bottom with a 10dp margin, so it sits
                        // at the start edge level with the button.
                        bottom.linkTo(cta.bottom, margin = 10.dp)
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_coin),
                    contentDescription = "coins",
                    modifier = Modifier
                        .padding(2.dp)
                        .size(20.dp),
                    tint = Color.Unspecified,
                )
                // A positive rate shows the number followed by "/min", and anything else shows the
                // localized free label. For example, minRate 5 gives "5" and "/min", while a null
                // minRate becomes 0 and shows free.
                if (rate > 0) {
                    // Inside this branch minRate is known to be positive, so toString never prints
                    // "null".
                    Text(
                        text = story?.minRate.toString(),
                        style = typography.headlineSmall.copy(
                            fontWeight = FontWeight.SemiBold
                        ),
                    )
                    Text(
                        text = "/min",
                        style = typography.headlineSmall.copy(
                            fontWeight = FontWeight.Medium
                        ),
                    )
                } else {
                    Text(
                        text = stringResource(R.string.free),
                        style = typography.headlineSmall.copy(
                            fontWeight = FontWeight.SemiBold
                        ),
                    )
                }
            }
        }
    }
}
