/*
 * Exercises the manifest screens and the audio test screen of the main host, using content from
 * TestBackend. mediaPlays sets up Robolectric's MediaPlayer shadow to give every source a length
 * and records each player created. The tests can then wait for a STARTED state and compare data
 * sources. The audio test creates the possible recording files itself, then advances time with
 * passTime until playback completes.
 */
package com.brarefen.world.manifest

import android.media.MediaPlayer
import android.os.Environment
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.R
import com.brarefen.world.TestBackend
import com.brarefen.world.character.launchMain
import com.brarefen.world.character.navController
import com.brarefen.world.character.passTime
import com.brarefen.world.character.waitForText
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.wallet.app
import com.brarefen.world.wallet.signInGuest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AndroidJUnit4::class)
class ManifestTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Filled by the create listener in order of creation, so last() is the newest player.
     */
    private val players = mutableListOf<Pair<MediaPlayer, ShadowMediaPlayer>>()

    /** Every source plays for 4 s (Robolectric's MediaPlayer needs to be told what a source holds). */
    private fun mediaPlays() {
        // The second argument is the preparation delay, set to 0 so preparing completes without
        // waiting.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }
        ShadowMediaPlayer.setCreateListener { player, shadow -> players += player to shadow }
    }

    @Test fun categoriesLoadAndAGoalsAffirmationsPlayThrough() {
        signInGuest()
        mediaPlays()
        launchMain().use { scenario ->
            scenario.navController().navigate(R.id.manifest_navigation)
            compose.waitForText("Calm")
            // Both categories are expected in the loaded list.
            compose.onNodeWithText("Focus").assertExists()
            compose.onNodeWithText("Calm").performClick()
            compose.waitForText("Start the day gently")
            compose.onNodeWithText("Morning").performClick()
            compose.waitForText("I begin today with a quiet mind.")
            // The pager is scrolled by index; index 1 is the page with the listening prompt.
            compose.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
            compose.waitForText("Listen: breathe in, breathe out.")
            compose.onNodeWithContentDescription("Audio Control").assertExists()
            // Playback is expected to start on its own once the audio page shows.
            compose.waitUntil(5_000) { players.any { it.second.state == ShadowMediaPlayer.State.STARTED } }
            // last() is compared, so the newest player must be the one with aff_2.wav as its
            // source.
            assertEquals(DataSource.toDataSource(TestBackend.server.baseUrl() + "media/aff_2.wav?ms=4000"), players.last().second.dataSource)
            // Index 2 is the page that holds the Finish button.
            compose.onNode(hasScrollToIndexAction()).performScrollToIndex(2)
            compose.waitForText("Finish Manifest")
            compose.onNodeWithText("Finish Manifest").performClick()
            // Finishing is expected to return to manifestGoalsFragment.
            compose.waitUntil(5_000) { scenario.navController().currentDestination?.id == R.id.manifestGoalsFragment }
        }
    }

    @Test fun theListScreenShowsEveryCategory() {
        signInGuest()
        launchMain().use { scenario ->
            scenario.navController().navigate(R.id.manifest_navigation)
            // The destination is read right after, with no wait, so this route is expected to have
            // navigated by the time onActivity returns.
            scenario.onActivity { it.mainViewModel.setRoute(RouteDetails(RouteType.ManifestList)) }
            assertEquals(R.id.manifestListFragment, scenario.navController().currentDestination?.id)
            compose.waitForText("Sleep")
        }
    }

    @Test fun audioTestScreenRecordsAndPlaysBack() {
        signInGuest()
        mediaPlays()
        launchMain().use { scenario ->
            scenario.navController().navigate(R.id.audioTesting)
            compose.waitForText("Record")
            // The recording is expected to be written into the app's external music directory.
            val dir = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!
            // Start of the window of millisecond timestamps the file name can carry; every value
            // up to just after the click gets its own file below.
            val from = System.currentTimeMillis()
            compose.onNodeWithText("Record").performClick()
            // Robolectric's MediaRecorder writes nothing: the file the device would have recorded.
            val files = (from..System.currentTimeMillis()).map { File(dir, "audio_message_$it.m4a").apply { writeBytes(ByteArray(16)) } }
            passTime(1)
            compose.onNodeWithText("Stop").performClick()
            compose.onNodeWithText("Play").performClick()
            compose.waitUntil(5_000) { players.any { it.second.state == ShadowMediaPlayer.State.STARTED } }
            // Playback must use one of those files, whichever timestamp the app chose.
            assertTrue(files.any { DataSource.toDataSource(it.path) == players.last().second.dataSource })
            passTime(5)
            // Completion of the newest player ends the test.
            compose.waitUntil(5_000) { players.last().second.state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED }
        }
    }
}
