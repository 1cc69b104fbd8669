/*
 * Renders the user's character screen from the result of a character request made through the view
 * model when the screen first composes. The collected network result picks one content branch
 * under a shared app bar: a loading view, a scrolling list of character story portraits with a
 * create button, an empty-state image, or an error view with a retry. Each content branch is
 * placed with the same layout reference, and only one branch composes at a time. The list and grid
 * composables at the end are simpler layouts made of placeholder boxes and a create button.
 */
package com.brarefen.world.composables.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.brarefen.world.R
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.CoinsChip
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.composables.views.SingleStoryPortraitWidget
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.YR500
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.MainViewModel

import kotlinx.coroutines.flow.collectLatest

/**
 * Builds the screen from the main and character view models: the main one supplies the paywall
 * state and takes route changes, and the character one loads characters and exposes the request
 * result and the loaded list.
 */
@Composable
fun CharactersScreen(
    modifier: Modifier = Modifier,
    mainViewModel: MainViewModel,
    characterViewModel: CharacterViewModel
) {
    // A null paywall makes the coins check below false, so the coins chip is left out.
    val paywall by mainViewModel.paywall


    // Collecting with lifecycle awareness stops reading the result flow while the screen's
    // lifecycle is below started, so no updates come in while it is in the background.
    val relationshipsResponse by characterViewModel.relationshipsResponse.collectAsStateWithLifecycle()

    // Seeded from the view model's current list so a recomposition before the request finishes
    // still has a list, which the success branch replaces.
    var relationships by remember {
        mutableStateOf(characterViewModel.userCharacters)
    }
    // Keyed on Unit, so the request starts once when the screen enters composition and is not
    // repeated on recomposition; the retry actions call the same method again.
    LaunchedEffect(Unit) {
        characterViewModel.getGeneratedCharacters()
    }


    ConstraintLayout(
        modifier = modifier
    ) {
        // Only one of the content branches below uses the list reference at a time, so the same
        // reference can serve the list, the empty view and the error views.
        val (appBar, coinsChip, list, fab) = createRefs()

        AppBar(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(appBar) {
                    top.linkTo(parent.top)
                },
            title = stringResource(R.string.your_character),
            showBack = false,
            mainViewModel = mainViewModel
        )
        // The chip is centered vertically on the app bar by linking both its top and bottom to the
        // bar's edges, and is inset 16dp from the right edge; tapping it opens the wallet route.
        if (paywall?.showCoins() == true)
            CoinsChip(
                mainViewModel = mainViewModel,
                modifier = Modifier.constrainAs(coinsChip) {
                    top.linkTo(appBar.top)
                    bottom.linkTo(appBar.bottom)
                    end.linkTo(parent.end, 16.dp)
                },
                verticalPadding = 2.dp,
                horizontalPadding = 8.dp,
            ) {
                mainViewModel.setRoute(RouteDetails(RouteType.Wallet))
            }

        when (val res = relationshipsResponse) {


            is NetworkResult.Loading -> {
                // A loading result whose flag is false draws nothing in the content area, leaving
                // only the app bar.
                if (res.isLoading) {
                    LoadingScreen()
                }
            }

            is NetworkResult.Success -> {
                // This state write happens during composition, and each time the success branch
                // recomposes it copies the view model's latest list.
                relationships = characterViewModel.userCharacters
                if (relationships.isNotEmpty()) {
                    val listState = rememberLazyListState()

                    // Hides the button while the list is being scrolled.
                    var isScrolling by remember {
                        mutableStateOf(false)
                    }
                    // snapshotFlow emits each time the scroll-in-progress flag changes, and
                    // collectLatest mirrors it into isScrolling, so the button hides when a drag
                    // or fling starts and comes back when it stops; keying on listState restarts
                    // the collector if the state object changes.
                    LaunchedEffect(listState) {
                        snapshotFlow {
                            listState.isScrollInProgress
                        }.collectLatest {
                            isScrolling = it
                        }
                    }
                    LazyColumn(
                        state = listState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .constrainAs(list) {
                                // Linking the top to the app bar and the bottom to the parent,
                                // with fillToConstraints, makes the list exactly fill the space
                                // below the bar so it scrolls inside that space.
                                top.linkTo(appBar.bottom)
                                bottom.linkTo(parent.bottom)
                                height = Dimension.fillToConstraints
                            },
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each row is a square portrait as wide as the list, built from the story
                        // of the character at that index.
                        items(relationships.size) { index ->
                            SingleStoryPortraitWidget(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f),
                                mainViewModel = mainViewModel,
                                story = relationships[index].story
                            )
                        }
                    }
                    // The offset lambdas return the full height of the button, so it slides all
                    // the way down out of view on exit and back up on enter while fading.
                    AnimatedVisibility(
                        modifier = Modifier
                            .padding(14.dp)
                            .constrainAs(fab) {
                                bottom.linkTo(parent.bottom)
                                end.linkTo(parent.end)
                            }, visible = !isScrolling, enter = fadeIn() + slideInVertically(initialOffsetY = {
                            it
                        }), exit = fadeOut() + slideOutVertically(targetOffsetY = {
                            it
                        })
                    ) {
                        FloatingActionButton(
                            modifier = Modifier.border(1.dp, Color.White, CircleShape),
                            onClick = {
                                mainViewModel.setRoute(RouteDetails(RouteType.CreateCharacter))
                            },
                            containerColor = YR500,
                            shape = CircleShape,
                        ) {
                            Icon(
                                imageVector = Icons.Default.Add,
                                tint = Color.White,
                                contentDescription = null
                            )
                        }
                    }

                } else EmptyCharacterScreen(
                    Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                        .constrainAs(list) {
                            top.linkTo(appBar.bottom)
                        },
                    mainViewModel = mainViewModel
                )
            }

            is NetworkResult.Failure -> {
                // A failure shows the result's message as the title, and the retry runs the same
                // load as the first launch.
                ErrorScreen(
                    Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                        .constrainAs(list) {},
                    onClick = { characterViewModel.getGeneratedCharacters() },
                    title = res.message
                )
            }

            is NetworkResult.Exception -> {
                // An exception carries no title here, so the error view is shown with only the
                // retry action.
                ErrorScreen(
                    Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                        .constrainAs(list) {},
                    onClick = { characterViewModel.getGeneratedCharacters() }
                )
            }

            else -> {}
        }
    }
}

/**
 * Shows a single wide image that opens the character creation route when tapped; with an aspect
 * ratio of 1.5, a 300dp wide image is drawn 200dp tall.
 */
@Composable
fun EmptyCharacterScreen(modifier: Modifier = Modifier, mainViewModel: MainViewModel) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {


        NetworkImageView(
            modifier = Modifier
                .clickable {
                    mainViewModel.setRoute(RouteDetails(RouteType.CreateCharacter))
                }
                .fillMaxWidth()
                .aspectRatio(1.5f),
            imageUrl = "https://media.example/stage/666f85d2-0ce3-440c-aa03-b6b2bd7dfa3b.png",
        )


    }
}

/**
 * Lays out two 200dp tall empty boxes followed by a full-width create button in a padded, evenly
 * spaced column.
 */
@Composable
fun CharacterListScreen(modifier: Modifier, mainViewModel: MainViewModel) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The count is fixed at two, so these boxes do not depend on any loaded data.
        items(2) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
            )
        }
        item {
            SolidButton(
                height = 50.dp,
                color = YR500,
                buttonText = stringResource(R.string.btn_create_your_own_char),
            ) {
            }
        }
    }
}

/**
 * Arranges placeholder tiles in two fixed columns with a create button on its own row that opens
 * the character creation route.
 */
@Composable
fun CharacterGridScreen(modifier: Modifier, mainViewModel: MainViewModel) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // With two fixed columns, the two square boxes fill one row; on a 360dp wide screen, 16dp
        // padding on each side and a 12dp gap leave (360 - 32 - 12) / 2 = 158dp for each square.
        items(2) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
            )

        }
        // Spanning both columns puts the button on its own row at the full width of the grid.
        item(span = {
            GridItemSpan(2)
        }) {
            SolidButton(
                height = 50.dp,
                color = YR500,
                buttonText = stringResource(R.string.btn_create_your_own_char),
            ) {
                mainViewModel.setRoute(RouteDetails(RouteType.CreateCharacter))
            }
        }
    }
}
