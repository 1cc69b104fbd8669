/*
 * Shows the chat list. ChatViewModel's relationships are fetched once on entry, and the screen
 * then switches on the network result to show one of four things: an error with retry, a loading
 * view, the list of profiles, or an empty state. The list scrolls under a sticky app bar whose
 * background turns yrWhite once the content scrolls. Tapping a row asks MainViewModel to route to
 * the chat for that relationship.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.R
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.ProfileItem
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.rippleClickEffect
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel

/**
 * The opt-in is needed because stickyHeader in the LazyColumn below is an experimental foundation
 * API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProfilesScreen(modifier: Modifier, mainViewModel: MainViewModel) {
    val chatViewModel = hiltViewModel<ChatViewModel>()
    // Collection pauses while the lifecycle is below started. Reading .value here recomposes the
    // screen on each new result.
    val result = chatViewModel.relationshipsResponse.collectAsStateWithLifecycle().value
    // Holds a snapshot of chatViewModel.relationShips. It is only refreshed at the Success branch,
    // so other states never touch it.
    val relationships = remember {
        mutableStateOf(chatViewModel.relationShips)
    }
    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on every
    // recomposition. The error screens' retry buttons call it again.
    LaunchedEffect(Unit) {
        chatViewModel.getRelationShips()
    }

    val lazyListState = rememberLazyListState()
    val isScrolled = remember {
        // derivedStateOf recomposes readers only when the boolean flips, not on every scroll
        // pixel. For example, the first item at offset 8 gives false, offset 11 gives true, and
        // any later item at the top gives true.
        derivedStateOf {  lazyListState.firstVisibleItemIndex > 0 ||
                lazyListState.firstVisibleItemScrollOffset > 10}
    }
    val appBarColor = if (isScrolled.value) yrWhite else Color.Unspecified

    when(result){
        is NetworkResult.Exception -> {
            ErrorScreen(
               onClick = {
                    chatViewModel.getRelationShips()
                }
            )
        }
        is NetworkResult.Failure -> ErrorScreen(
            title = result.message,
            onClick = {
                chatViewModel.getRelationShips()
            }
        )

        is NetworkResult.Loading -> {
            // A Loading result whose isLoading is false draws nothing at all.
            if(result.isLoading) {
                LoadingScreen()
            }
        }
        is NetworkResult.Success -> {
            // Assigned during composition, so the list is re-read from the view model each time a
            // Success result is composed.
            relationships.value = chatViewModel.relationShips

            // An empty list on Success falls through to EmptyChatScreen instead of an empty
            // LazyColumn.
            if (relationships.value.isNotEmpty()) {
                LazyColumn(
                    modifier = modifier,
                    state = lazyListState
                )
                {
                    stickyHeader {
                        AppBar(
                            modifier = Modifier.fillMaxWidth().background(appBarColor),
                            title = stringResource(R.string.chat),
                            mainViewModel = mainViewModel
                        )
                    }

                    // Rows are indexed into relationships.value, so the item count and the lookups
                    // come from the same list.
                    items(relationships.value.size) { it ->
                        ProfileItem(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 16.dp)
                                .rippleClickEffect {
                                    // A relationship with a null relationshipId still routes to
                                    // Chat, using an empty string as its id.
                                    mainViewModel.setRoute(
                                        RouteDetails(
                                            routeType = RouteType.Chat,
                                            relationShipId = relationships.value[it].relationshipId ?: ""
                                        )
                                    )
                                },
                            relationship = relationships.value[it]
                        )
                    }

                    // Adds blank space of that dimension after the last row, so the list can
                    // scroll past its final item by that height.
                    item {
                        Spacer(
                            Modifier.height(
                                dimensionResource(R.dimen.Dimen56dp)
                            )
                        )
                    }
                }
            }else{
                EmptyChatScreen(mainViewModel)
            }
        }
        else -> {}
    }
}

/**
 * Shown when a successful fetch returns no relationships. It reuses the same app bar title so the
 * header matches the list view.
 */
@Composable
fun EmptyChatScreen(mainViewModel: MainViewModel){
    ConstraintLayout (
        modifier = Modifier.fillMaxSize()
    ){
        val (appBar,emptyList) = createRefs()

        AppBar(
            modifier = Modifier
                .constrainAs(appBar) {
                    top.linkTo(parent.top)
                },
            title = stringResource(R.string.chat),
            mainViewModel = mainViewModel
        )

        EmptyListScreen(
            modifier = Modifier
                .constrainAs(emptyList) {
                    // The empty message is constrained between the app bar's bottom and the
                    // parent's bottom, so it fills the remaining height below the bar.
                    top.linkTo(appBar.bottom)
                    bottom.linkTo(parent.bottom)
                }
                .fillMaxSize(),
            text = "No Chats",
            imageDrawable = R.drawable.ic_no_chat
        )
    }
}
