/*
 * Draws a tappable story card in Compose: the story's cover image under a dark gradient, then its
 * title and description, then one of two call-to-action layouts. The layout depends on the view
 * model's voice-call flag. Every tap target first calls mainViewModel.showPaywall with the story's
 * callMinRate. If that returns true, the target stores the cover URL and opens the payment modal;
 * otherwise it moves on to a chat-options modal, a route change or an audio-permission request.
 * Items are placed with ConstraintLayout references, and each element hangs below the image or an
 * element above it.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.brarefen.world.R
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.ui.theme.DarkDividerColor
import com.brarefen.world.ui.theme.TitleColor
import com.brarefen.world.ui.theme.YR500
import com.brarefen.world.ui.theme.YRBlack
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.viewModels.MainViewModel

import kotlin.Pair

/**
 * The default imageModifier is built from the aspectRatio and shape parameters before it. If a
 * caller passes its own imageModifier, those two values no longer shape the image. The shape
 * argument still clips the gradient overlay, though. story may be null, and every field read from
 * it then falls back to empty text, a zero rate or the ComingStory route.
 */
@Composable
fun ImageCard(
    modifier: Modifier = Modifier
        .wrapContentSize(),
    aspectRatio: Float = 1f,
    shape: Shape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp),
    imageModifier: Modifier = Modifier
        .fillMaxWidth()
        .aspectRatio(aspectRatio)
        .clip(shape)
        .background(Color.Unspecified)
        .border(
            BorderStroke(1.dp, YrWhite.copy(alpha = 0.5f)),
            shape
        ),
    imageWidth: Int? = 0,
    contentScale: ContentScale = ContentScale.Crop,
    story: Story? = null,
    contentAlignment: Alignment = Alignment.CenterStart,
    mainViewModel: MainViewModel,
) {

    // The flag is read from mainViewModel once, when the card first enters composition, and kept
    // for the card's lifetime. It picks how a tap on the whole card behaves and which CTA layout
    // is drawn.
    val isVoiceCallEnabled = remember { mutableStateOf(mainViewModel.enableVoiceCall) }

    // The background is applied before clickable, so the ripple and hit area cover the rounded
    // white card. Taps anywhere outside the inner buttons and icons land here.
    val clickableCard = modifier
        .background(color = YrWhite, shape = RoundedCornerShape(16.dp))
        .clickable {
            // The paywall check runs before any routing. A blocked user never reaches chat or the
            // coming-story screen from this tap.
            if (mainViewModel.showPaywall(story?.callMinRate)) {
                mainViewModel.updateCharacterImage(story?.coverImage?.url)
                mainViewModel.togglePaymentModal(true)
            } else if (isVoiceCallEnabled.value) {
                // With voice calls on, a tap on the card body opens the chat-options modal rather
                // than routing directly. The Pair carries true plus the story, which may be null.
                mainViewModel.toggleChatOptionsModal(Pair(true, story))
            } else {
                // isLive is compared with true so that a null story or a null isLive both fall
                // through to the ComingStory route.
                if (story?.isLive == true) {
                    mainViewModel.setRoute(
                        RouteDetails(
                            routeType = RouteType.Chat,
                            story = story
                        )
                    )
                } else {
                    mainViewModel.setRoute(
                        RouteDetails(routeType = RouteType.ComingStory, story = story),
                    )
                }
            }
        }

    ConstraintLayout(modifier = clickableCard) {
        // Ten references are created here, and each composable below attaches to one of them
        // through constrainAs.
        val (image, container, overlay, cta, coins, title, subTitle, phone, chat, divider) = createRefs()
        // url is null when either story or its coverImage is null.
        val url = story?.coverImage?.url

        // The constraint block is empty, so the image sits at the parent's top-start corner. Every
        // other element is positioned relative to it.
        NetworkImageView(
            modifier = imageModifier.constrainAs(image) { },
            imageUrl = url,
            imageWidth = imageWidth,
            contentScale = contentScale
        )

        // The gradient runs from fully transparent black at the top to 60% black at the bottom.
        // This darkens the lower part of the image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            YRBlack.copy(alpha = 0.0f),
                            YRBlack.copy(alpha = 0.4f),
                            YRBlack.copy(alpha = 0.4f),
                            YRBlack.copy(alpha = 0.6f)
                        )
                    )
                )
                .constrainAs(overlay) {
                    bottom.linkTo(image.bottom)
                    top.linkTo(container.top)
                    // fillToConstraints makes the overlay span the gap between its top and bottom
                    // anchors instead of sizing to its empty content.
                    height = Dimension.fillToConstraints
                },
        )

        // Titles are centred only when contentAlignment is exactly Alignment.Center. Any other
        // alignment gives start-aligned text, and long titles are cut to one ellipsized line.
        Text(
            text = story?.title ?: "",
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .fillMaxWidth()
                .constrainAs(title) {
                    top.linkTo(image.bottom, 8.dp)
                },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.headlineSmall.copy(
                color = TitleColor,
                fontWeight = FontWeight.SemiBold,
                textAlign = if (contentAlignment == Alignment.Center) TextAlign.Center else TextAlign.Start
            )
        )

        // The description uses the same alignment rule as the title but may take two lines before
        // it is ellipsized.
        Text(
            text = story?.description ?: "",
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .fillMaxWidth()
                .constrainAs(subTitle) {
                    top.linkTo(title.bottom, 4.dp)
                },
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = typography.bodyMedium.copy(
                textAlign = if (contentAlignment == Alignment.Center) TextAlign.Center else TextAlign.Start
            )
        )


        // With voice calls off, the card shows a price row and one full-width chat button.
        if (!isVoiceCallEnabled.value) {
            Row(
                modifier = Modifier
                    .constrainAs(coins) {
                        // The start anchor is set here and then linked again below. The later link
                        // replaces this one.
                        start.linkTo(parent.start)
                        top.linkTo(subTitle.bottom, 8.dp)
                        // In the centred case both sides are linked to the parent, so the row is
                        // centred. Otherwise the start link is replaced with a 12dp margin.
                        if (contentAlignment == Alignment.Center) {
                            end.linkTo(parent.end)
                            start.linkTo(parent.start)
                        } else {
                            start.linkTo(parent.start, 12.dp)
                        }
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_coin),
                    contentDescription = "coins",
                    modifier = Modifier
                        .padding(2.dp)
                        .size(20.dp),
                    tint = Color.Unspecified
                )
                // A null or non-positive minRate shows the "free" string. For example, minRate 5
                // gives "5" followed by "/min". The toString call only runs when the rate is above
                // zero, so it never prints "null".
                if ((story?.minRate ?: 0) > 0) {
                    Text(
                        text = story?.minRate.toString(),
                        style = typography.headlineSmall.copy(fontWeight = FontWeight.SemiBold)
                    )
                    Text(
                        text = "/min",
                        style = typography.headlineSmall.copy(fontWeight = FontWeight.Medium)
                    )
                } else {
                    Text(
                        text = stringResource(id = R.string.free),
                        style = typography.headlineSmall.copy(
                            color = TitleColor,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                }
            }

            // This button's click matches the card click without the voice-call branch: paywall
            // first, then Chat if the story is live, otherwise ComingStory.
            SolidButton(
                color = Color.Transparent,
                textColor = YR500,
                buttonText = stringResource(id = R.string.btn_chat),
                iconId = R.drawable.ic_chat_solid,
                onClick = {
                    if (mainViewModel.showPaywall(story?.callMinRate)) {
                        mainViewModel.updateCharacterImage(story?.coverImage?.url)
                        mainViewModel.togglePaymentModal(true)
                    } else if (story?.isLive == true) {
                        mainViewModel.setRoute(
                            RouteDetails(
                                routeType = RouteType.Chat,
                                story = story
                            )
                        )
                    } else {
                        mainViewModel.setRoute(
                            RouteDetails(
                                routeType = RouteType.ComingStory,
                                story = story
                            )
                        )
                    }
                },
                modifier = Modifier
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp)
                    .constrainAs(cta) {
                        // The button hangs below the price row, and its bottom is pinned 12dp
                        // above the parent's bottom. That pin sets the card's bottom padding in
                        // this layout.
                        top.linkTo(coins.bottom)
                        bottom.linkTo(parent.bottom, 12.dp)
                    }
                    .fillMaxWidth()
                    .height(40.dp)
                    .border(
                        1.dp, DarkDividerColor,
                        RoundedCornerShape(100.dp)
                    )
            )


        } else {
            // With voice calls enabled the CTA is split into a chat and a phone action
            Box(
                modifier = Modifier
                    .constrainAs(cta) {
                        // Both sides are linked with 12dp margins and width is fillToConstraints,
                        // so the pill spans the card minus 12dp on each side.
                        top.linkTo(subTitle.bottom, 8.dp)
                        start.linkTo(parent.start, 12.dp)
                        end.linkTo(parent.end, 12.dp)
                        bottom.linkTo(parent.bottom, 12.dp)
                        width = Dimension.fillToConstraints
                    }
                    .height(40.dp)
                    .border(
                        1.dp, DarkDividerColor,
                        RoundedCornerShape(100.dp)
                    )
            )

            // Linking both start and end to the pill centres the divider, which splits the pill
            // into a left half and a right half.
            VerticalDivider(
                modifier = Modifier
                    .height(40.dp)
                    .constrainAs(divider) {
                        top.linkTo(cta.top)
                        start.linkTo(cta.start)
                        end.linkTo(cta.end)
                    }, thickness = 1.dp, color = DarkDividerColor
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_chat_solid),
                contentDescription = "chat",
                modifier = Modifier
                    .constrainAs(chat) {
                        // The chat icon is centred in the left half, between the pill's start and
                        // the divider.
                        top.linkTo(divider.top)
                        bottom.linkTo(divider.bottom)
                        start.linkTo(cta.start)
                        end.linkTo(divider.end)
                    }
                    .clickable {
                        // The chat icon's click repeats the single-button logic and does not open
                        // the chat-options modal.
                        if (mainViewModel.showPaywall(story?.callMinRate)) {
                            mainViewModel.updateCharacterImage(story?.coverImage?.url)
                            mainViewModel.togglePaymentModal(true)
                        } else {
                            if (story?.isLive == true) {
                                mainViewModel.setRoute(
                                    RouteDetails(
                                        routeType = RouteType.Chat,
                                        story = story
                                    )
                                )
                            } else {
                                mainViewModel.setRoute(
                                    RouteDetails(
                                        routeType = RouteType.ComingStory,
                                        story = story
                                    )
                                )
                            }
                        }
                    },
                tint = Color.Unspecified
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_phone_solid),
                contentDescription = "phone",
                modifier = Modifier
                    .constrainAs(phone) {
                        // The phone icon is centred in the right half, between the divider and the
                        // pill's end.
                        top.linkTo(divider.top)
                        bottom.linkTo(divider.bottom)
                        end.linkTo(cta.end)
                        start.linkTo(divider.start)
                    }
                    .clickable {
                        if (mainViewModel.showPaywall(story?.callMinRate)) {
                            mainViewModel.updateCharacterImage(story?.coverImage?.url)
                            mainViewModel.togglePaymentModal(true)
                        } else {
                            if (story?.isLive == true) {
                                // story is non-null here, because isLive == true can only hold on
                                // a non-null story. A live story starts the audio-permission
                                // request instead of changing route.
                                mainViewModel.requestAudioPermission(story = story)
                            } else {
                                // A story that is not live sends the phone tap to the coming-story
                                // screen, just as the chat icon does.
                                mainViewModel.setRoute(
                                    RouteDetails(
                                        routeType = RouteType.ComingStory,
                                        story = story
                                    )
                                )
                            }
                        }
                    },
                tint = Color.Unspecified
            )
        }


    }

}
