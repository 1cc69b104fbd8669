/*
 * Shows a character's profile: a full-width square photo with the first name laid over it, an
 * optional about section, and a three-column grid of images shared in chat. On first composition
 * it asks ChatViewModel for media by relationship id and records a page view. The wrapped network
 * result only decides which branch renders; the tiles themselves come from the view model's
 * mediaMessages list. Tapping a tile hands a ZoomImage RouteDetails to MainViewModel, which owns
 * navigation.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.Character
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel

/**
 * Any field of a null character falls back to empty text or a null image url, and relationShipId
 * is passed to getMedia as is, even when null.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProfileDetailsScreen(
    modifier: Modifier = Modifier.fillMaxSize(),
    character: Character?,
    relationShipId: String?,
    mainViewModel: MainViewModel,
    zoomImage: () -> Unit
) {
    val scrollState = rememberScrollState()
    val chatViewModel = hiltViewModel<ChatViewModel>()
    // The collected value is a wrapper around a NetworkResult, read below with peekContent and
    // getContentIfNotHandled; collection pauses while the lifecycle is below STARTED.
    val mediaMessagesUiState = chatViewModel.mediaMessagesResponse.collectAsStateWithLifecycle()
    // The grid draws from this list, not from the payload inside the Success result.
    val mediaMessages = chatViewModel.mediaMessages
    // Track page view
    LaunchedEffect(Unit) {
        chatViewModel.getMedia(relationShipId)
        PageTracker.pushPageData(
            PageData(
                id = character?.id,
                name = (character?.firstName ?: "") + " " + (character?.lastName
                    ?: ""),
                type = "character_details"
            )
        )
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppBar(
            Modifier.fillMaxWidth(),
            title = stringResource(R.string.profile),
            mainViewModel = mainViewModel
        )
        Column(
            modifier = Modifier.verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // TopStart is the default placement; the name Text overrides it with its own
            // BottomStart alignment.
            Box(contentAlignment = Alignment.TopStart) {
                // aspectRatio(1f) after fillMaxWidth makes the photo as tall as the screen is
                // wide, and Crop fills that square without distortion.
                NetworkImageView(
                    Modifier.fillMaxWidth()
                        .aspectRatio(1f),
                    imageUrl = character?.profilePic?.url,
                    contentScale = ContentScale.Crop
                )
                Text(
                    text = character?.firstName ?: "",
                    modifier = Modifier.align(Alignment.BottomStart)
                        .padding(start = 16.dp,bottom =14.dp),
                    style = typography.displayLarge.copy(color = yrWhite)
                )
            }
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // takeIf drops blank text, so the About heading never appears without a body.
                character?.about?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = stringResource(R.string.about),
                        modifier = Modifier.fillMaxWidth(),
                        style = typography.headlineLarge.copy(fontWeight = FontWeight.SemiBold)
                    )
                    Text(
                        text = it,
                        style = typography.titleMedium.copy(color = textSecondary)
                    )
                }

                // peekContent reads the result without consuming it, so the same branch is chosen
                // on every recomposition.
                when (val state = mediaMessagesUiState.value.peekContent()) {
                    is NetworkResult.Success<BaseResponse<MessagesResponse>> -> {
                        // The returned content is ignored; this call only marks the event as
                        // handled, and rendering still follows the peeked state.
                        mediaMessagesUiState.value.getContentIfNotHandled()
                        if (mediaMessages.isNotEmpty()) {
                            BoxWithConstraints {
                                // Tile height is one third of the width left after two 4dp gaps:
                                // with maxWidth 360dp, (360 - 8) / 3 ≈ 117.3dp, so a full row of
                                // tiles is roughly square.
                                val itemHeight = (maxWidth - (4 * 2).dp) / 3
                                // maxItemsInEachRow caps rows at three, and weight(1f) on each
                                // tile shares the row width among the items in that row.
                                FlowRow(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(
                                        4.dp,
                                        Alignment.Start
                                    ),
                                    verticalArrangement = Arrangement.spacedBy(4.dp),
                                    maxItemsInEachRow = 3
                                ) {
                                    // The click reads the url through index from the same list, so
                                    // it matches the tile's own message.
                                    mediaMessages.forEachIndexed { index, message ->
                                        NetworkImageView(
                                            Modifier.weight(1f).height(itemHeight)
                                                .clickable { mainViewModel.setRoute(
                                                    RouteDetails(
                                                        RouteType.ZoomImage,
                                                        imageUrl = mediaMessages[index].imageUrl
                                                    )
                                                ) },
                                            imageUrl = message.imageUrl,
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                }
                            }

                        } else {
                            // A successful fetch with no images shows the empty-moments message in
                            // the secondary color.
                            Text(
                                text = stringResource(R.string.msg_not_shared_moments),
                                style = typography.titleMedium.copy(color = textSecondary)
                            )
                        }
                    }


                    is NetworkResult.Loading -> {
                        // Loading carries its own flag; when it is false this branch draws
                        // nothing.
                        if (state.isLoading) {
                            LoadingScreen(Modifier.fillMaxWidth().height(100.dp))
                        }
                    }

                    else -> {
                        // Any other state, including failure, shows the same empty-moments text,
                        // but in the theme's smaller titleSmall style without the secondary color.
                        Text(
                            text = stringResource(R.string.msg_not_shared_moments),
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                }


            }
        }
    }
}
