/*
 * Shows the selected manifest subcategory's affirmations in a vertical pager, one full-screen page
 * each, and exits through a finish button on the last page. Each page draws either a video or a
 * network background image, with the affirmation's description centred on top. The pager's current
 * page drives two things: a swipe analytics event, and which affirmation the audio control next to
 * the app bar is bound to. AudioManager builds a MediaPlayer for each audio affirmation and
 * releases it when the control leaves the composition. Its play state follows the user's saved
 * audio preference, a one-shot toggle from the view model, and taps on the icon.
 */
package com.brarefen.world.composables.screens

import android.content.Context
import android.media.MediaPlayer
import android.util.Log

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.Manifest
import com.brarefen.world.models.MediaType
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.models.VideoType
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.ManifestViewModel

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AffirmationsScreen(
    modifier: Modifier,
    mainViewModel: MainViewModel,
    manifestViewModel: ManifestViewModel,
) {
    // A null subcategory makes affirmations null, so the pager gets zero pages and only the app
    // bar is shown.
    val manifestSubCategory = manifestViewModel.selectedManifestSubCategory
    val affirmations = manifestSubCategory?.affirmations
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The pager reads pageCount as a lambda, so the page count follows the list size; a null
        // list gives 0.
        val pagerState = rememberPagerState(
            initialPage = 0,
            initialPageOffsetFraction = 0f,
            pageCount = { affirmations?.size ?: 0 }
        )
        // derivedStateOf makes readers of index recompose only when currentPage changes to a new
        // value.
        val index by remember { derivedStateOf { pagerState.currentPage } }
        // Keyed on index, so one swipe event is sent per page change, and one for page 0 when the
        // screen first appears.
        LaunchedEffect(index) {
            // getOrNull returns null for an empty list, so the event then carries a null
            // description instead of throwing.
            val affirmationByIndex = affirmations?.getOrNull(pagerState.currentPage)
            val manifestCategory = manifestViewModel.selectedManifestCategory
            AnalyticsHelper.trackAffirmationSwiped(
                manifestCategory?.title,
                manifestSubCategory,
                affirmationByIndex?.description
            )
        }

        ConstraintLayout {
            val (pager, iconBtn, button) = createRefs()
            VerticalPager(
                state = pagerState,
                modifier = Modifier
                    .constrainAs(pager) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .fillMaxSize()
            ) { pageIndex ->
                val affirmation = affirmations?.get(pageIndex)
                // A null affirmation gives a null media type, which falls to the image branch with
                // an empty URL.
                val affirmationMedia = affirmation?.getAffirmationType()
                Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // This test and the next are opposites, so each page draws exactly one
                    // background: a video or an image.
                    if (affirmationMedia == MediaType.Video) {
                        VideoScreen(mainViewModel, affirmation?.media, VideoType.MANIFEST)
                    }
                    if (affirmationMedia != MediaType.Video) {
                        NetworkImageView(
                            modifier = Modifier.fillMaxSize(),
                            imageUrl = affirmation?.backgroundImage?.url ?: "",
                            contentScale = ContentScale.Crop
                        )
                    }
                    // The text is declared after the background, so it is drawn on top of it in
                    // the Box.
                    val title = affirmation?.description ?: ""
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        style = MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center)
                    )
                    // True only on the last page; with 5 affirmations, pageIndex 4 gives 5 == 5. A
                    // null list never matches, so no button is shown.
                    if (affirmations?.size == pageIndex + 1)
                        SolidButton(
                            modifier = Modifier
                                .padding(10.dp)
                                .fillMaxWidth()
                                .height(44.dp)
                                .align(Alignment.BottomCenter),
                            buttonText = "Finish Manifest",
                            onClick = {
                                val manifestCategory = manifestViewModel.selectedManifestCategory
                                AnalyticsHelper.trackAffirmationDoneClick(
                                    manifestCategory?.title,
                                    manifestSubCategory,
                                    affirmation?.description
                                )
                                mainViewModel.onBackAction()
                            }
                        )
                }
            }
            // The app bar is laid out under the ref named button and stretches from the parent's
            // start to the audio icon's start.
            AppBar(
                modifier = Modifier.constrainAs(button) {
                    start.linkTo(parent.start)
                    end.linkTo(iconBtn.start)
                    top.linkTo(parent.top)
                    width = Dimension.fillToConstraints
                },
                title = manifestSubCategory?.title ?: "",
                textStyle = MaterialTheme.typography.displaySmall,
                mainViewModel = mainViewModel
            )
            // The audio control exists only while the current page is an Audio affirmation.
            // Swiping to any other type removes AudioManager from the composition, which runs its
            // onDispose.
            val affirmationTypeExist = affirmations?.getOrNull(index)?.getAffirmationType()
            if (affirmationTypeExist == MediaType.Audio) {
                AudioManager(
                    modifier = Modifier
                        .constrainAs(iconBtn) {
                            // Linking both top and bottom to the app bar centres the icon
                            // vertically on it.
                            top.linkTo(button.top)
                            bottom.linkTo(button.bottom)
                            end.linkTo(parent.end)
                        }
                        .padding(end = 10.dp),
                    affirmation = affirmations?.getOrNull(index),
                    manifestViewModel = manifestViewModel
                )
            }
        }
    }
}

/**
 * Keeps one MediaPlayer for the affirmation it is given, plus the play flag and the icon that the
 * tap handler and the effects below share.
 */
@Composable
fun AudioManager(modifier: Modifier, affirmation: Manifest?, manifestViewModel: ManifestViewModel) {
    var mediaPlayer by remember { mutableStateOf<MediaPlayer?>(null) }
    var isAudioPlaying by remember { mutableStateOf(false) }
    // The icon is tracked apart from isAudioPlaying: it shows the intended state before the async
    // prepare finishes.
    var imgResourceId by remember { mutableStateOf(R.drawable.ic_volume_up) }
    // Holds a play or pause request coming from the view model.
    val toggleAudioB = manifestViewModel.toggleBgAudio
    val context = LocalContext.current

    // Pauses playback; with saveToPref the choice is remembered for later affirmations
    fun onPause(context: Context, saveToPref: Boolean = false) {
        imgResourceId = R.drawable.ic_volume_off
        mediaPlayer?.pause()
        isAudioPlaying = false
        if (saveToPref)
            UserSharedPreferenceManager.toggleAffirmationAudioState(context, false)
    }

    // Starts playback; with saveToPref the choice is remembered for later affirmations
    fun onPlay(context: Context, saveToPref: Boolean = false) {
        imgResourceId = R.drawable.ic_volume_up
        mediaPlayer?.start()
        isAudioPlaying = true
        if (saveToPref)
            UserSharedPreferenceManager.toggleAffirmationAudioState(context, true)
    }

    // Runs during composition. It acts only when the toggle yields a value and the saved
    // preference is on, and it never writes the preference.
    toggleAudioB.value?.contentIfNotHandled?.let { shouldPlay ->
        if (UserSharedPreferenceManager.getUserAffirmationAudioState(context)) {
            if (shouldPlay) {
                onPlay(context)
            } else {
                onPause(context)
            }
        }
    }
    // Keyed on the affirmation id, so moving to another audio affirmation tears down the old
    // player and builds a new one.
    LaunchedEffect(affirmation?.id) {
        val url = affirmation?.media?.url
        if (affirmation?.getAffirmationType() == MediaType.Audio && !url.isNullOrBlank()) {
            val autoPlayAudio =
                UserSharedPreferenceManager.getUserAffirmationAudioState(context)
            // The icon shows the saved preference at once; playback itself starts only after
            // preparation.
            imgResourceId =
                if (autoPlayAudio) R.drawable.ic_volume_up else R.drawable.ic_volume_off

            // stop and reset are called only while playing; the old player is released in every
            // case before it is replaced.
            mediaPlayer?.let {
                if (isAudioPlaying) {
                    it.stop()
                    it.reset()
                }
                isAudioPlaying = false
                it.release()
            }
            // prepareAsync returns immediately; playback starts from the prepared listener, and
            // only when the saved preference allows autoplay.
            mediaPlayer = MediaPlayer().apply {
                try {
                    setDataSource(url)
                    prepareAsync()
                    setOnPreparedListener {
                        if (autoPlayAudio) {
                            onPlay(context)
                        }
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not then call
                    // the completion listener.
                    setOnErrorListener { _, _, _ ->
                        isAudioPlaying = false
                        true
                    }
                    // Only the flag is cleared and the icon stays on volume-up. The next tap
                    // therefore calls onPlay, and start replays from the beginning.
                    setOnCompletionListener {
                        isAudioPlaying = false
                    }
                } catch (e: Exception) {
                    // setDataSource can throw for a bad URL. The player built so far is still
                    // stored, so it is released on the next change or on dispose.
                    isAudioPlaying = false
                    Log.e("MediaPlayerError", "Unexpected error: ${e.message}")
                }
            }
        } else {
            // For a non-audio or blank-URL affirmation, playback is stopped but the player is
            // kept.
            if (isAudioPlaying) {
                isAudioPlaying = false
                mediaPlayer?.stop()
                mediaPlayer?.reset()
            }
        }
    }
    // The Unit key means this runs only when AudioManager leaves the composition. It releases
    // whichever player the state holds at that moment.
    DisposableEffect(Unit) {
        onDispose {
            mediaPlayer?.release()
        }
    }
    Image(
        painter = painterResource(imgResourceId),
        contentDescription = "Audio Control",
        modifier = modifier
            .size(24.dp)
            .clickable {
                // Taps save the choice as the new preference and also tell the view model, unlike
                // the toggle path above.
                if (isAudioPlaying) {
                    onPause(context, saveToPref = true)
                    manifestViewModel.pauseAudio()
                } else {
                    onPlay(context, saveToPref = true)
                    manifestViewModel.playAudio()
                }
            }
    )
}
