/*
 * Picks this fragment's first screen from the user's relationships, which the fragment-scoped chat
 * view model starts fetching in onCreate. The root composable collects that result with lifecycle
 * awareness. A loading state shows a loading screen. A success with at least one relationship
 * routes the main view model to the chat for the first relationship, and a success with none shows
 * the story screen. Any other result shows an error screen whose retry repeats the fetch. Each
 * onStart also reads the chat screen settings from remote config and passes the voice call flag
 * on.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.screens.ErrorScreen
import com.brarefen.world.composables.screens.LoadingScreen
import com.brarefen.world.composables.screens.StoryScreen
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil
import com.brarefen.world.utils.remoteConfig.data.ChatScreenConfig
import com.brarefen.world.viewModels.ChatViewModel
import com.brarefen.world.viewModels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseComposableFragment::class)
class MainFragment : Hilt_MainFragment() {

    /**
     * Obtained from the activity, so the route and voice call flag set here go to the same
     * instance that anything else using activityViewModels in this activity receives.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()

    /**
     * Owned by this fragment alone, so the relationships request and its result last only as long
     * as the fragment.
     */
    private val chatViewModel: ChatViewModel by viewModels(
        ownerProducer = { this },
    )
    private var config: ChatScreenConfig? = null


    @Inject
    lateinit var remoteConfigUtil: RemoteConfigUtil
    override fun onStart() {
        super.onStart()
        // Re-read on every start; if no config object comes back, or it lacks the flag, voice
        // calls are disabled.
        config = remoteConfigUtil.getObjectFromJson(
            remoteConfigUtil.KEY_CHAT_SCREEN,
            ChatScreenConfig::class.java
        )
        mainViewModel.enableVoiceCall(config?.enableVoiceCall ?: false)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatViewModel.getRelationShips()
    }

    @Composable
    override fun getRootComposable() {
        // A null value leaves the screen empty.
        val res = chatViewModel.relationshipsResponse.collectAsStateWithLifecycle().value
        if (res != null) {
            when (res) {
                is NetworkResult.Loading -> {
                    // A Loading result whose flag is false renders nothing.
                    if (res.isLoading) {
                        LoadingScreen()
                    }
                }
                is NetworkResult.Success -> {
                    // With an existing relationship go straight to the chat, otherwise show stories
                    if ((res.response?.data?.relationShips?.size ?: 0) > 0){
                        // A missing relationship id becomes an empty string.
                        mainViewModel.setRoute(RouteDetails(RouteType.ChatV2, relationShipId = res.response?.data?.relationShips?.getOrNull(0)?.relationshipId?:""))
                    }else{
                        StoryScreen(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(color = YrWhite),
                            0.dp,
                            mainViewModel = mainViewModel
                        )
                    }
                }
                else -> ErrorScreen {
                    chatViewModel.getRelationShips()
                }
            }
        }

        initObserver()
    }

    override fun getPageData(): PageData {
        return PageData(type = "stories")
    }

    private fun initObserver() {
    }

    override fun hasBackNavigation(): Boolean = false
}
