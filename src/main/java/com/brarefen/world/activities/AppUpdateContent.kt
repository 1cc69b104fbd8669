/*
 * Shows a full-screen force-update notice as a Compose extension on AppUpdateActivity. It reads
 * the pending force-update message from FirestoreConfig once, draws a MidnightPurple backdrop,
 * then uses ConstraintLayout to place an icon at the centre, the message just above it and an
 * uppercase credits line at the bottom.
 */
package com.brarefen.world.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.brarefen.world.ui.theme.MidnightPurple
import com.brarefen.world.ui.theme.Vanilla
import com.brarefen.world.ui.theme.VanishBlue
import com.brarefen.world.utils.firestore.FirestoreConfig

@Composable
internal fun AppUpdateActivity.AppUpdateScreen() {
    Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        // Consumes the pending force-update event once and keeps its message across recompositions
        // and recreation.
        val updateMessage = rememberSaveable {
            FirestoreConfig.forceUpdateConfigEvent.value?.getContentIfNotHandled()?.message ?: ""
        }
        // The Surface stacks its children, so this box is drawn first and sits beneath everything
        // the ConstraintLayout places.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(MidnightPurple))
        ConstraintLayout(
            modifier = Modifier.fillMaxSize()
        ) {
            val (img, maintenanceTxt, credits) = createRefs()
            val imgModifier =  Modifier
                .constrainAs(img) {
                    centerTo(parent)
                    // centerTo links both horizontal sides to the parent, so fillToConstraints
                    // makes the icon as wide as the screen.
                    width = Dimension.fillToConstraints
                }
            app_update_icon(modifier = imgModifier)

            // Shows an empty string when no event was pending or it had no content. The value is
            // saved, so the message stays after the event is consumed.
            Text(
                text = updateMessage,
                modifier = Modifier
                    .constrainAs(maintenanceTxt) {
                        // Only the bottom is linked, so a longer message grows upward from 20dp
                        // above the icon rather than overlapping it; fillMaxWidth with centred
                        // alignment keeps it horizontally centred.
                        bottom.linkTo(img.top, 20.dp)

                    }
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp),
                color = VanishBlue,
                fontStyle = FontStyle(7),
                textAlign = TextAlign.Center
            )

            Text(
                    text = "A model intelligence quality standards department".uppercase(),
                    color = Vanilla,
                    fontStyle = FontStyle(8),
                    fontSize = 12.sp,
                    modifier = Modifier.constrainAs(credits) {
                        // The credits line is tied only to the parent, 15dp above its bottom edge,
                        // so it stays put whatever the icon's size.
                        bottom.linkTo(parent.bottom, 15.dp)
                        centerHorizontallyTo(parent)
                    }
            )
        }
    }

}
