/*
 * Plays one media item's URL full screen through an ExoPlayer shown in a PlayerView, and adds an
 * app bar, a skip button and a progress bar depending on the video type and transition type. The
 * player is built once per composition, then a polling coroutine copies its position and duration
 * into Compose state every 500 ms. A lifecycle observer and a player listener update that state
 * and the play state, and both are removed when the screen leaves composition. The player is
 * released at the same time. The state drives the loading overlay, the skip button and the ad
 * progress bar.
 */
package com.brarefen.world.composables.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.models.Media
import com.brarefen.world.models.VideoType
import com.brarefen.world.ui.theme.DurationBarColor
import com.brarefen.world.ui.theme.YRBlack
import com.brarefen.world.viewModels.MainViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun VideoScreen(
    mainViewModel: MainViewModel,
    media: Media?,
    videoType: VideoType
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    var isBuffering by remember { mutableStateOf(true) }
    var currentPosition by remember { mutableStateOf(0L) }
    var totalDuration by remember { mutableStateOf(0L) }
    var isSkipAdVisible by remember { mutableStateOf(false) }
    // Held in remembered state so it survives recomposition; a null media or null URL becomes an
    // empty string, which the next check treats as nothing to play.
    var url by remember { mutableStateOf(media?.url ?: "") }
    var playerView by remember { mutableStateOf<PlayerView?>(null) }

    if(url.isBlank()){
        mainViewModel.onBackAction()
    }
    
    // Built only once per composition because remember has no keys, so a later change to url does
    // not load a new item; playWhenReady starts playback as soon as preparation finishes.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            val mediaItem = MediaItem.fromUri(Uri.parse(url))
            setMediaItem(mediaItem)
            prepare()
            playWhenReady = true
        }
    }

    LaunchedEffect(exoPlayer) {
        // The deadline is fixed when the effect starts, so the skip button appears on the first
        // poll at or after 10 000 ms, for example on the 21st tick at roughly 500 ms each.
        val endTime = System.currentTimeMillis() + 10 * 1000
        while (isActive) {
            currentPosition = exoPlayer.currentPosition
            // The player reports a negative duration while the length is still unknown, and
            // clamping it to 0 makes the progress calculation fall back to 0f.
            totalDuration = exoPlayer.duration.coerceAtLeast(0)
            if (!isSkipAdVisible) {
                val currentTime = System.currentTimeMillis()
                if (currentTime >= endTime) {
                    isSkipAdVisible = true
                }
            }
            delay(500)
        }
    }

    // Only ON_START, ON_PAUSE and ON_STOP change playback; resuming does not restart a paused
    // player, and playback starts again only on the next ON_START.
    DisposableEffect(lifecycleOwner) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> exoPlayer.playWhenReady = true
                Lifecycle.Event.ON_PAUSE -> exoPlayer.pause()
                Lifecycle.Event.ON_STOP -> exoPlayer.playWhenReady = false
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {
                        isBuffering = false
                    }
                    Player.STATE_BUFFERING -> {
                        isBuffering = true
                        // Hides the controls so they do not sit over the loading screen while data
                        // is loading.
                        playerView?.hideController()
                    }
                    Player.STATE_IDLE -> {
                        isBuffering = false
                    }
                    Player.STATE_ENDED -> {
                        // When playback finishes, the screen closes itself the same way the back
                        // action does.
                        mainViewModel.onBackAction()
                    }
                }
            }
        }
        exoPlayer.addListener(listener)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            exoPlayer.removeListener(listener)
            // Released after both callbacks are removed, so neither can touch the player once it
            // is released.
            exoPlayer.release()
            mainViewModel.setOnTransitionComplete()
        }
    }

    // Both flags are computed once and never recomputed, because the remember calls have no keys.
    val isAppBarVisible = remember {
        videoType != VideoType.MANIFEST && media?.transitionType != "incoming_call"
    }

    val showControllers = remember {
        videoType != VideoType.MANIFEST
    }

    ConstraintLayout {

        val(videoView, appBar, adDurationBar, skipAdButton) = createRefs()
        Box(modifier = Modifier
            .constrainAs(videoView) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
            .pointerInput(Unit) {
                // An incoming-call transition is dismissed with a tap
                if (media?.transitionType == "incoming_call") {
                    detectTapGestures(
                        onTap = {
                            mainViewModel.onBackAction()
                        }
                    )
                }
            }
            .background(YRBlack)) {
            // The factory runs once, so the PlayerView reference is kept in state for the
            // buffering callback, and useController is fixed when the view is created.
            AndroidView(
                factory = {
                    PlayerView(context).apply {
                        player = exoPlayer
                        useController = showControllers
                        playerView = this
                        setShowNextButton(false)
                        setShowPreviousButton(false)
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
            if (isBuffering) {
                LoadingScreen()
            }
        }

        if(isAppBarVisible) {
            AppBar(
                Modifier.constrainAs(appBar) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    // The app bar stretches up to the skip button's start edge and otherwise fills
                    // toward the parent's end.
                    end.linkTo(skipAdButton.start)
                    width = Dimension.fillToConstraints
                },
                title = "",
                mainViewModel = mainViewModel,
            )
        }

        if(videoType == VideoType.ADVIEW){
            if(isSkipAdVisible){
                SkipAdButton(
                    onClick = { mainViewModel.onBackAction() },
                    modifier = Modifier.constrainAs(skipAdButton){
                        top.linkTo(parent.top)
                        start.linkTo(appBar.end)
                        end.linkTo(parent.end)
                        centerVerticallyTo(appBar)
                    }
                )
            }

            // Fraction of playback elapsed, for example 5 000 ms of 20 000 ms gives 0.25.
            val progress = if (totalDuration > 0) {
                currentPosition.toFloat() / totalDuration.toFloat()
            } else {
                0f
            }
            ProgressBarWithoutThumb(
                progress = progress,
                modifier = Modifier
                    .constrainAs(adDurationBar) {
                        top.linkTo(parent.top)
                        bottom.linkTo(appBar.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    }
            )
        }
    }

}


/**
 * Shows a transparent, content-less Material button; only the onClick and the placement supplied
 * by the caller have any effect.
 */
@Composable
fun SkipAdButton(onClick: () -> Unit, modifier: Modifier) {
        Button(
            onClick = onClick,
            modifier = modifier,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.White
            ),
            content = {}
        )
}

/**
 * Draws a flat bar of trackHeight in trackColor and overlays a filled section whose width is the
 * progress fraction of the track, so 0.25 fills a quarter and 0f draws only the track.
 */
@Composable
fun ProgressBarWithoutThumb(
    progress: Float,
    modifier: Modifier,
    trackColor: Color = Color.Gray,
    progressColor: Color = DurationBarColor,
    trackHeight: Dp = 8.dp
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(trackHeight)
            .background(trackColor)
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
                .background(progressColor)
        )
    }
}
