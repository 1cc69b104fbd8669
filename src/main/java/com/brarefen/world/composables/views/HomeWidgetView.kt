/*
 * Renders a home-screen widget as an optional one-line heading over a vertical stack of square
 * story cards. HomeWidgetView filters out absent data and hands each story to SingleHomeWidget,
 * which layers the story image, a bottom fade, the title, a call-to-action button and an optional
 * report icon in a ConstraintLayout. A tap on the card or its button sends a RouteDetails to
 * MainViewModel.setRoute. Live stories go to Chat and all others go to ComingStory.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.aspectRatio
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
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.models.WidgetInfo
import com.brarefen.world.ui.theme.YR400
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.ui.theme.White800
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.viewModels.MainViewModel

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun HomeWidgetView(info: WidgetInfo?, mainViewModel: MainViewModel){
    // A null info renders nothing.
    info?.let {
        val dummyWidgetStories = info.stories
        // If the story list is null or empty, the whole widget is skipped, so a title with no
        // stories never shows.
        if(!dummyWidgetStories.isNullOrEmpty()) {
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The heading is drawn only when the title is non-null and not blank, and it is
                // cut to one ellipsized line.
                info.title?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .fillMaxWidth(),
                        style = MaterialTheme.typography.displayMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Cards are stacked with 16dp gaps, matching the spacing between the heading and
                // the stack; null entries in the list are skipped rather than drawn as empty
                // cards.
                FlowColumn(
                    verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    dummyWidgetStories.forEach { story ->
                        if (story != null) {
                            // fillMaxWidth plus aspectRatio(1f) makes each card a square as wide
                            // as the padded column.
                            SingleHomeWidget(
                                cardModifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f),
                                mainViewModel = mainViewModel,
                                story = story
                            )
                        }
                    }
                }
            }
        }
    }
}


/**
 * Builds one tappable story card, with both the whole card and its button choosing the route the
 * same way.
 */
@Composable
fun SingleHomeWidget(
    cardModifier: Modifier,
    mainViewModel: MainViewModel,
    story: Story?
) {
    ConstraintLayout(
        modifier = cardModifier
            .clickable {
                // Only an explicit true counts as live, so a null story or null isLive routes to
                // ComingStory, still carrying the possibly null story.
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
    ) {
        // Refs for the three constrained children; the image Box below takes none.
        val (title, cta, report) = createRefs()

        // The Box is left unconstrained, so it sits at the top-start of the layout, and its
        // fillMaxSize image makes it span the whole card.
        Box {
            // Prefer the portrait image, fall back to the cover image
            val url =
                story?.portraitImage?.url?.takeIf { it.isNotBlank() } ?: story?.coverImage?.url
            // The image is clipped and bordered with the theme's medium shape and cropped to fill;
            // when the portrait URL is blank or missing, the cover URL is used, which may itself
            // be null.
            NetworkImageView(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape = MaterialTheme.shapes.medium)
                    .background(Color.Unspecified)
                    .border(
                        border = BorderStroke(
                            width = 1.dp,
                            color = YrWhite.copy(0.5f)
                        ),
                        shape = MaterialTheme.shapes.medium
                    ),
                imageUrl = url,
                contentScale = ContentScale.Crop
            )
            // An 80dp band aligned to the card's bottom fades from transparent to 90% white. The
            // button sits 12dp up and is 36dp tall, so it occupies the bottom 48dp, inside this
            // band, which keeps the black title readable over any image.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .clip(
                        shape = RoundedCornerShape(
                            bottomStart = 12.dp,
                            bottomEnd = 12.dp
                        )
                    )
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                YrWhite.copy(alpha = 0f),
                                YrWhite.copy(alpha = 0.6f),
                                YrWhite.copy(alpha = 0.90f),
                                YrWhite.copy(alpha = 0.90f)
                            )
                        )
                    )
                    .align(Alignment.BottomCenter)
            )
        }

        // The button is pinned 12dp from the card's bottom-end corner and fixed at 36dp high; the
        // title is positioned relative to it.
        val ctaModifier = Modifier.constrainAs(cta) {
            end.linkTo(parent.end, margin = 12.dp)
            bottom.linkTo(parent.bottom, margin = 12.dp)
        }.height(36.dp)

        // Linking both the title's top and bottom to the button centres the title vertically on
        // it.
        val titleModifier = Modifier.constrainAs(title) {
            start.linkTo(parent.start, 12.dp)
            top.linkTo(cta.top)
            bottom.linkTo(cta.bottom)
            end.linkTo(cta.start, 12.dp)
            // The width fills from 12dp after the card's start to 12dp before the button, so long
            // titles ellipsize instead of running under the button.
            width = Dimension.fillToConstraints
        }

        Text(
            text = story?.title ?: "",
            modifier = titleModifier,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = typography.headlineLarge.copy(
                color = Color.Black,
                fontWeight = FontWeight.SemiBold
            )
        )
        // If the story has no cta text, the button falls back to a string resource, and its click
        // applies the same live/coming rule as the card click.
        SolidButton(
            modifier = ctaModifier,
            buttonText = story?.cta ?: stringResource(id = R.string.btn_chat_now),
            color = YrWhite,
            textColor = YR400,
            onClick = {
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
        )

        // The report icon is composed only when the view model enables content reporting.
        if(mainViewModel.isContentReportingEnabled()) {
            // Modifier order matters here: the outer 8dp padding insets the 28dp circle from the
            // corner, and the inner 4dp padding shrinks the icon inside the circle. The click asks
            // the view model to show the report modal for this story's id, tagged "story".
            Icon(
                modifier = Modifier
                    .padding(8.dp)
                    .size(28.dp)
                    .background(White800, shape = CircleShape)
                    .padding(4.dp)
                    .clickable(onClick = {
                        mainViewModel.toggleReportContentModal(Triple(first = true, second = story?.id ?: "", third = "story"))
                    })
                    .constrainAs(report) {
                        // Anchored to the card's top-end corner, opposite the title and button at
                        // the bottom.
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    },
                painter = painterResource(id = R.drawable.ic_warning),
                contentDescription = "report",
                tint = Color.Unspecified
            )
        }

    }
}
