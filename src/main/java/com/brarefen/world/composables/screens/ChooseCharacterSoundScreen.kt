/*
 * Shows a screen where the user previews and picks a character's voice. The screen takes the male
 * or female voice list, plays previews through one ExoPlayer, and writes both the chosen sound and
 * the previewing sound back to CharacterViewModel. Changing `playingSound` in the view model
 * restarts an effect that either loads and plays that item or pauses and rewinds. The player
 * listener and the lifecycle observer feed back by clearing `playingSound` or toggling the local
 * `isPlaying` flag. Each row is drawn by SoundOptionItem, which shows a WaveformVisualizer only
 * while its sound is the one being previewed.
 */
package com.brarefen.world.composables.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.brarefen.world.R
import com.brarefen.world.analytics.PageData
import com.brarefen.world.analytics.PageTracker
import com.brarefen.world.ui.theme.textBlack
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.white100
import com.brarefen.world.ui.theme.yR500
import com.brarefen.world.ui.theme.yr100
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.remoteConfig.data.CharacterConfig
import com.brarefen.world.utils.remoteConfig.data.CharacterOption
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.MainViewModel

/**
 * Reads the selection and preview state from the view model on every recomposition, so the rows
 * update whenever either value changes there.
 */
@Composable
fun ChooseCharacterSoundScreen(
    mainViewModel: MainViewModel,
    characterViewModel: CharacterViewModel,
    config: CharacterConfig?
) {
    val gender = characterViewModel.gender
    // Only the exact string "male" picks the male list; any other gender value, including null,
    // falls to the female branch. A null config or a missing section falls back to the view
    // model's default config.
    val characterConfig = if (gender == "male") config?.male
        ?: characterViewModel.getDefaultMaleConfig() else config?.female ?: characterViewModel.getDefaultFeMaleConfig()

    val sounds = characterConfig.voice

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    val selectedSound = characterViewModel.sound
    val playingSound = characterViewModel.playingSound

    // The remembered player survives recomposition, so one instance serves every row until the
    // dispose block below releases it.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build()
    }
    // Local flag that drives the waveform bars. The player listener sets it, and a play tap resets
    // it.
    var isPlaying by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        PageTracker.trackPageNavigation(
            pageData = PageData(type = "character_voice")
        )
    }
    // Clearing `playingSound` on ON_STOP re-runs the effect keyed on it, which pauses and rewinds
    // the player when the screen goes to the background.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    characterViewModel.playingSound = null
                }

                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Re-runs on every change of `playingSound`. A null id, an unknown id or a null URL all fall
    // to the pause-and-rewind branch. For example, tapping A and then B swaps the media item from
    // A to B, while tapping A twice sets the id to null and stops playback.
    LaunchedEffect(playingSound) {
        val clickedSound = sounds.firstOrNull { s -> s.id == playingSound }
        if (clickedSound?.imageUrl != null) {
            // The preview audio is loaded from the option's `imageUrl` field.
            val mediaItem = MediaItem.fromUri(clickedSound.imageUrl)
            exoPlayer.setMediaItem(mediaItem)
            exoPlayer.prepare()
            exoPlayer.play()
        } else {
            exoPlayer.pause()
            exoPlayer.seekTo(0)
        }
    }
    // The key is the remembered player, which never changes, so the listener is added once for the
    // lifetime of this composition.
    LaunchedEffect(exoPlayer) {
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> {
                        isPlaying = false
                    }

                    // READY alone does not set the flag. The flag goes true only if the player is
                    // actually playing at that moment.
                    Player.STATE_READY -> {
                        if (exoPlayer.isPlaying) {
                            isPlaying = true
                        }
                    }

                    // Clearing the id also triggers the effect above, which pauses and rewinds, so
                    // the row's icon returns to play after a clip finishes.
                    Player.STATE_ENDED -> {
                        characterViewModel.playingSound = null
                        isPlaying = false
                    }
                }
            }
        })
    }
    // Releases the player when the screen leaves composition. Any play calls after this point
    // would act on a released player.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }
    Column(
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 100.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "How does ${characterViewModel.name} sound?",
            style = typography.displayMedium.copy(color = textBlack)
        )

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Rows are built by index. Each row compares its sound's id with the view model's
            // selected and playing ids.
            items(sounds.size) { index ->
                val sound = sounds[index]
                SoundOptionItem(
                    sound = sound,
                    isSelected = selectedSound == sound.id,
                    clickedToPlay = playingSound == sound.id,
                    isPlaying = isPlaying,
                    onPlayClick = { characterViewModel.playingSound = if (playingSound ==it) null else it; isPlaying = false },
                    onSelected = { characterViewModel.sound = it }
                )
            }
        }
    }
}

/**
 * Draws one card: a play/stop toggle, the title, an optional waveform and a radio icon. Every
 * visual state comes from its parameters, and the card only reports taps through the two
 * callbacks.
 */
@Composable
fun SoundOptionItem(
    sound: CharacterOption,
    isSelected: Boolean,
    clickedToPlay: Boolean,
    isPlaying: Boolean,
    onPlayClick: (String) -> Unit,
    onSelected: (String) -> Unit
) {
    // A tap anywhere on the card selects the sound. The unselected border keeps the same shape at
    // zero width with a transparent colour.
    val modifier = Modifier
        .fillMaxWidth()
        .background(color = yrWhite, shape = RoundedCornerShape(16.dp))
        .border(
            width = if (isSelected) 1.dp else 0.dp,
            color = if (isSelected) yR500 else Color.Transparent,
            shape = RoundedCornerShape(16.dp)
        )
        .clickable { onSelected(sound.itemId()) }
        .padding(12.dp)

    ConstraintLayout(modifier = modifier) {
        val (playIcon, optionTitle, waveForm, radioButton, divider) = createRefs()

        // The stop icon depends only on whether this row was clicked to play, not on whether audio
        // is actually sounding yet.
        val iconResId = if (clickedToPlay) {
            R.drawable.ic_stop
        } else {
            R.drawable.ic_play_audio
        }

        // The play button has its own clickable inside the card's. A tap on it toggles preview and
        // does not also select the sound.
        Icon(
            painter = painterResource(iconResId),
            contentDescription = "Play/pause sound",
            Modifier
                .constrainAs(playIcon) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                }
                .size(44.dp)
                .background(
                    color = if (clickedToPlay) yr100 else white100,
                    shape = RoundedCornerShape(100.dp)
                ).border(
                    width = if (clickedToPlay) 1.dp else 0.dp,
                    color = if (clickedToPlay) yR500 else Color.Transparent,
                    shape = RoundedCornerShape(100.dp)
                )
                .clickable { onPlayClick(sound.itemId()) }
                .padding(12.dp),
            tint = yR500,
        )

        // Option title
        Text(
            text = sound.itemName(),
            modifier = Modifier
                .constrainAs(optionTitle) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(playIcon.end, 12.dp)
                }, style = typography.headlineSmall
        )
        // Only the previewing row composes a waveform. Its endless animation starts when the row
        // begins previewing and is cancelled when it stops.
        if (clickedToPlay) {
            WaveformVisualizer(
                modifier = Modifier
                    .constrainAs(waveForm) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // The waveform is anchored to the radio icon's start, so it sits just left
                        // of the radio regardless of the title's width.
                        end.linkTo(radioButton.start, 12.dp)
                    }
                    .size(32.dp),
                isPlaying = isPlaying,
            )
        }

        // The radio repeats the card's select action, so tapping it gives the same result as
        // tapping the card.
        Icon(
            painter = painterResource(id = if (isSelected) R.drawable.ic_radio_selected else R.drawable.ic_radio_unselected),
            contentDescription = "Radio button",
            modifier = Modifier.constrainAs(radioButton) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
            }
                .clickable { onSelected(sound.itemId()) },
            tint = Color.Unspecified
        )
    }
}

/**
 * Draws a row of bars that animate at random heights while `isPlaying` is true and show as flat
 * 5dp stubs otherwise.
 */
@Composable
fun WaveformVisualizer(
    modifier: Modifier = Modifier,
    isPlaying: Boolean,
    barColor: Color = yR500,
    barCount: Int = 5
) {
    // Individual Animatable for each bar
    val heights = remember { List(barCount) { Animatable(10f) } }

    // The loop lives in the effect's coroutine and ends only when this composable leaves
    // composition. Bars animate one at a time, 300 ms each, so with the default five bars a full
    // pass takes about 1.5 s. The list is remembered without a key, so its length is fixed by
    // `barCount` at first composition.
    LaunchedEffect(Unit) {
        // Animate the bars one after another, forever
        while (true) {
            heights.forEach {
                it.animateTo(
                    targetValue = (10..40).random().toFloat(),
                    animationSpec = tween(300)
                )
            }
        }
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Reading `anim.value` here recomposes the row on every animation frame. The animation
        // keeps running even while the bars are shown flat.
        heights.forEach { anim ->
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height(if (isPlaying) anim.value.dp else 5.dp)
                    .background(barColor, RoundedCornerShape(2.dp))
            )
        }
    }
}
