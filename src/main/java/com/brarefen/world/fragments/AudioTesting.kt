/*
 * Shows a recording test screen with buttons to record, stop, pause, resume and play, plus a live
 * row of amplitude bars and a waveform shown during playback. The composable creates and remembers
 * its own recorder, and the buttons call that one. The fragment builds a second recorder in
 * onViewCreated, which its permission callback starts. Each amplitude callback adds the normalized
 * value to two lists: one feeds the bar row, with the newest value at index 0, and one feeds the
 * playback waveform. The fragment returns no page data.
 */
package com.brarefen.world.fragments

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import com.brarefen.world.analytics.PageData
import com.brarefen.world.composables.views.AudioRecorder
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talreria.audiowaveform.AudioWaveform
import com.brarefen.world.utils.normalizeAmplitude

class AudioTesting : ComposeFragment() {
    /**
     * Assigned in onViewCreated and must be set before the permission callback below reads it.
     */
    private lateinit var audioRecorder: AudioRecorder


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioRecorder = AudioRecorder(requireContext())
    }
    @Composable
    override fun getRootComposable() {

        RecordingScreen()
    }

    /**
     * Null page data means this screen supplies nothing for analytics.
     */
    override fun getPageData(): PageData? {
        return null
    }


    /**
     * The launcher is registered in a field initializer, so registration happens while the
     * fragment is being constructed, which registerForActivityResult requires.
     */
    val  requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                audioRecorder.startRecording()
            } else {
                Toast.makeText(requireContext(), "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }

}

@Composable
fun RecordingScreen(
) {
    val context = LocalContext.current
    // remember keeps one recorder for as long as this composable stays in composition, not a new
    // one on each recomposition.
    val recorder = remember { AudioRecorder(context) }
    // Starts with 100 entries of -1, which the bar row draws at zero height, so the row has 100
    // empty slots before any audio arrives.
    val amplitudeList = remember { mutableStateListOf<Int>().apply { addAll(List(100) { -1 }) } }
    val isRecording = remember { mutableStateOf(false) }
    var waveformProgress by remember { mutableStateOf(0f) }
    // The state holds a plain mutable list, so adding to it does not trigger recomposition; the
    // waveform picks up the values only when something else recomposes, such as isPlaying
    // changing.
    val ampList = remember { mutableStateOf(mutableListOf<Int>()) }
    var isPlaying by remember { mutableStateOf(false) }

    // When the screen leaves composition, playback is stopped if it is running and recording is
    // always stopped.
    DisposableEffect(Unit) {
        onDispose {
            if (isPlaying) recorder.stopPlaying()
            recorder.stopRecording()
        }
    }

    // Keyed on Unit, so the listener is set once per composition entry.
    LaunchedEffect(Unit) {
        recorder.setAmplitudeListener { cur ->
            val n = cur.normalizeAmplitude()
            ampList.value.add(n)

            // Each new value goes in at index 0 and nothing is removed, so the list grows by one
            // per callback.
            amplitudeList.add(0, cur.normalizeAmplitude())
        }
    }
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Press to Record")
        Spacer(Modifier.height(16.dp))
        Button(onClick = { recorder.startRecording() }) {
            Text("Record")
        }
        Spacer(Modifier.height(16.dp))
        Button(onClick = { recorder.stopRecording() }) {
            Text("Stop")
        }
        Button(onClick = { recorder.pauseRecording() }) {
            Text("pause")
        }
        Button(onClick = { recorder.resumeRecording() }) {
            Text("resume")
        }
        // Toggles playback: the first press starts it and sets isPlaying, the callback passed to
        // playRecording2 clears isPlaying, and a press while playing stops it.
        Button(onClick = {
            if (!isPlaying) {
                isPlaying = true
                recorder.playRecording2 {
                    isPlaying = false
                }
            } else {
                isPlaying = false
                recorder.stopPlaying()
            }
        }) {
            Text("Play")
        }

        Spacer(Modifier.height(32.dp))
        val listState = rememberLazyListState()

        // Keyed on the list size, so every inserted value scrolls back to item 0 and keeps the
        // newest bar in view.
        LaunchedEffect(amplitudeList.size) {
            listState.scrollToItem(0)
        }

        // With reverseLayout, index 0 (the newest value) sits at the start edge opposite the usual
        // one.
        LazyRow(
            reverseLayout = true,
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            verticalAlignment = Alignment.CenterVertically
        ) {
            items(amplitudeList.size) { index ->

                val amp = amplitudeList[index]
                Log.d("AmplitudeN", amp.toString())
                // Maps normalized bands to bar heights. For example, 45 falls in 31..<61 and gives
                // 6.5dp, the -1 placeholder gives 0dp, and 97 or more gives 20.71dp. Negative
                // values other than -1 also fall through to 20.71dp.
                val height = when {
                    amp == -1 -> 0.dp
                    amp==0 -> 1.dp
                    amp in 1..< 31 -> 2.25.dp
                    amp in 31..<61 -> 6.5.dp
                    amp in 61..<81 -> 10.3.dp
                    amp in 81..<94 -> 13.3.dp
                    amp in 94..<97 -> 17.3.dp
                    else -> 20.71.dp
                }


                Box(
                    modifier = Modifier
                        .background(Color.Black, MaterialTheme.shapes.small)
                        .width(1.4.dp)
                        .height(height),
                    contentAlignment = Alignment.Center
                ) {
                }
            }
        }


        val gradientColors = listOf(Color(0xFF22C1C3), Color(0xFFFDBB2D))

        val brush = Brush.linearGradient(
            colors = gradientColors
        )

        // The waveform is drawn only while playing, and its progress is kept in waveformProgress
        // through onProgressChange.
        if (isPlaying) {
            AudioWaveform(
                progressBrush = brush,
                amplitudes = ampList.value,
                onProgressChange = { waveformProgress = it },
                progress = waveformProgress,
                modifier = Modifier.fillMaxWidth().height(20.dp),
                waveformBrush = SolidColor(Color.LightGray),
                spikeWidth = 1.4.dp,
                spikeRadius = 1.dp,
                spikePadding = 2.dp,
            )
        }
    }
}

// Helper to simulate amplitude values
private fun generateFakeAmplitudes(): List<Int> {
    // Builds 100 values, each picked at random from 0 to 100 inclusive.
    return List(100) { (0..100).random() }
}
