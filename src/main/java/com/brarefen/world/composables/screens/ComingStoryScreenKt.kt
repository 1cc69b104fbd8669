/*
 * Shows a screen for a story that is not yet available. An app bar is pinned to the top and a
 * "Notify Me" button to the bottom. Between them, a scrollable column shows the story's cover
 * image, title and description. Tapping the button shows a toast and records an analytics event;
 * if the story is null, nothing is drawn.
 */
package com.brarefen.world.composables.screens

import android.widget.Toast
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.brarefen.world.R
import com.brarefen.world.analytics.AnalyticsHelper
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.Story
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun ComingStoryScreen(modifier: Modifier, mainViewModel: MainViewModel, story: Story?) {
    // A null story returns before any layout is emitted, so the caller's area stays blank.
    story ?: return
    // The context is read here during composition because the onClick lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    ConstraintLayout(
        modifier = modifier
            .fillMaxSize()
    ) {
        // The three refs let the middle column be placed against both the app bar and the button.
        val (appBar, content, notifyButton) = createRefs()

        AppBar(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(appBar) {
                    top.linkTo(parent.top)
                },
            title = "Coming Soon...",
            textStyle = MaterialTheme.typography.displaySmall,
            mainViewModel = mainViewModel
        )

        Column(
            modifier = Modifier
                .constrainAs(content) {
                    top.linkTo(appBar.bottom)
                    bottom.linkTo(notifyButton.top)
                    // fillToConstraints sets the column's height to exactly the gap between the
                    // app bar's bottom and the button's top. This gives verticalScroll a bounded
                    // height, so a long description scrolls instead of running under the button.
                    height = Dimension.fillToConstraints
                }
                .padding(start = 16.dp, top = 32.dp, end = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // aspectRatio(1f) makes the image a square as wide as the padded column, e.g. 328 by
            // 328 dp on a 360 dp wide screen. The clip and the border use the same shape, so the
            // border follows the rounded corners.
            NetworkImageView(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(MaterialTheme.shapes.small)
                    .border(BorderStroke(1.dp, color = YrWhite.copy(alpha = 0.5f)), MaterialTheme.shapes.small),
                imageUrl = story.coverImage?.url,
                contentScale = ContentScale.FillBounds
            )

            Spacer(modifier = Modifier.height(32.dp))

            // A null title or description is shown as empty text rather than failing.
            Text(
                text = story.title ?: "",
                modifier = Modifier
                    .fillMaxWidth(),
                style = MaterialTheme.typography.displaySmall.copy(
                    textAlign = TextAlign.Center
                )
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = story.description ?: "",
                modifier = Modifier
                    .fillMaxWidth(),
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
            )
        }

        // Padding comes before the size modifiers, so it acts as a 16 dp margin around a 44 dp
        // tall button, and the button's slot is 76 dp tall.
        SolidButton(
            modifier = Modifier
                .constrainAs(notifyButton) {
                    bottom.linkTo(parent.bottom)
                }
                .padding(16.dp)
                .fillMaxWidth()
                .height(44.dp),
            buttonText = "Notify Me",
            iconId = R.drawable.ic_bell,
            onClick = {
                Toast.makeText(context, "You will be notified soon.", Toast.LENGTH_SHORT).show()
                AnalyticsHelper.trackNotifyMeClick(story)
            }
        )
    }
}
