/*
 * Gives the forced-update activity its only content, AppUpdateScreen inside YariTheme, and
 * provides a small composable that draws the app_update_icon drawable.
 */
package com.brarefen.world.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.brarefen.world.R
import com.brarefen.world.ui.theme.YariTheme

/**
 * Opened on a forced update; the screen is AppUpdateScreen and there is no way past it.
 */
class AppUpdateActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContent makes this composition the whole window, so nothing else in the activity can
        // be reached.
        setContent {
            YariTheme {
                AppUpdateScreen()
            }
        }
    }
}

@Composable
internal fun app_update_icon(modifier: Modifier = Modifier) {
    // With a null content description, accessibility services treat the icon as decoration.
    Image(painterResource(R.drawable.app_update_icon), contentDescription = null, modifier = modifier)
}
