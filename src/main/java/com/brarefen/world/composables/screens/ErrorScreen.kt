/*
 * Shows a centered error page: an image, a headline, an optional subtitle, an optional reference
 * id and a button that calls onClick. The headline starts as title, and is replaced once after the
 * screen first appears when InternetConnectivity.isInternetAvailable(context) reports false.
 */
package com.brarefen.world.composables.screens

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer

import com.brarefen.world.R
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.utils.CrashlyticsLogger

/**
 * Defaults are evaluated on each call that omits them, so referenceId reads
 * CrashlyticsLogger.refId at that moment and falls back to an empty string, which hides the
 * reference block.
 */
@Composable
fun ErrorScreen(
    modifier: Modifier = Modifier
        .fillMaxSize()
        .padding(16.dp),
    @DrawableRes resId: Int = R.drawable.ic_page_error,
    buttonText : String = "Reload",
    title : String = "Something went wrong",
    subTitle : String = "",
    referenceId : String = CrashlyticsLogger.refId ?: "",
    onClick: () -> Unit
) {
    YariTheme {
        // remember has no key, so the saved message survives recomposition, but a later change to
        // title will not reach it.
        val message = remember { mutableStateOf(title) }
        val context = LocalContext.current
        // The constant key makes the check run only once, when the screen enters composition, and
        // never restart on recomposition.
        LaunchedEffect(true) {
            if (InternetConnectivity.isInternetAvailable(context).not()) {
                message.value = "You don't have active internet connection"
            }
        }
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(resId),
                contentDescription = "",
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = message.value,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center
            )


            // A blank subtitle, such as the default empty string, hides both the text and its
            // spacer, so no extra gap appears.
            if (subTitle.isNotBlank()){
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = subTitle,
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center
                )
            }

            // The spacer sits inside the condition for the same reason.
            if (referenceId.isNotBlank()){
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = "Reference id :\n${referenceId}",
                    style = MaterialTheme.typography.titleSmall,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(modifier = Modifier.height(20.dp))
            // The button only forwards onClick, so the caller must do any reload.
            SolidButton(buttonText = buttonText, onClick = onClick)
        }
    }
}
