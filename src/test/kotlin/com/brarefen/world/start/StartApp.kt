/*
 * Launches the welcome activity under Robolectric with native graphics on a 411x891 dp screen,
 * runs the main looper long enough for posted work to finish, then draws the window's decor view
 * into a bitmap and saves it as a PNG.
 */
package com.brarefen.world.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brarefen.world.TestBackend
import com.brarefen.world.activities.WelcomeScreenActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs YariApplication and the launcher under Robolectric against the stub backend, lets
 * the screen settle and writes it to target/start-screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @Test fun start() {
        println("stub backend at ${TestBackend.server.baseUrl()}")
        ActivityScenario.launch(WelcomeScreenActivity::class.java).use { scenario ->
            repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50) }
            // By this point the loop has advanced the looper 40 × 100 ms = 4 s of looper time. The
            // 50 ms real sleeps between steps, about 2 s in all, give other threads time to post
            // their results back.
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // coerceAtLeast(1) keeps a view that was never laid out from passing a zero width
                // or height, which createBitmap rejects.
                val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val out = File("target/start-screen.png")
                // PNG is lossless, so the quality value of 100 has no effect. The relative path
                // resolves against the test's working directory.
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screen ${view.width}x${view.height} written to ${out.absolutePath}")
            }
        }
    }
}
