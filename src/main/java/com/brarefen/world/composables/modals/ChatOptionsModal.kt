/*
 * Shows a bottom sheet with a story's image, a greeting to the stored user and two buttons for
 * chatting or calling, each showing a coin rate. Nothing is shown when there is no story. Each
 * button picks a route, or an audio-permission request, from the story's live flag through
 * MainViewModel, then closes the sheet through the caller's dismiss callback. The user is read
 * from shared preferences when the sheet is first composed.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.brarefen.world.R
import com.brarefen.world.composables.views.ChatRateIndicatorButton
import com.brarefen.world.composables.views.YariDragHandle
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.models.Story
import com.brarefen.world.models.UserSharedPreferenceManager
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.yari50
import com.brarefen.world.ui.theme.yr100
import com.brarefen.world.viewModels.MainViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatOptionsModal(
    story: Story?,
    mainViewModel: MainViewModel,
    dismiss: () -> Unit,
) {
    // A null story returns before anything is composed, so no sheet appears and dismiss is never
    // called from here; the rest of the body can use story without null checks.
    if (story == null) return
    YariTheme {
        val context = LocalContext.current
        // With skipPartiallyExpanded set, the sheet opens straight to full height and has no
        // half-open stop.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // The user response is read once and kept by remember across recompositions, so changes to
        // the stored user while the sheet is open do not show until it is composed again.
        val userState = remember { mutableStateOf(UserSharedPreferenceManager.getUserResponse(context)) }

        ModalBottomSheet(
            onDismissRequest = { dismiss() },
            sheetState = sheetState,
            shape = MaterialTheme.shapes.medium,
            containerColor = yari50,
            // The drag handle is drawn over the image instead
            dragHandle = {}
        ) {
            // The 50dp bottom padding keeps the buttons above the bottom edge of the sheet.
            Column(
                modifier = Modifier.padding(bottom = 50.dp)
            ) {
                // Cover Image
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.5f)
                ) {
                    // A portrait URL that is null, empty or only spaces falls back to the cover
                    // URL. For example, a portrait URL of "" uses the cover image, and that URL
                    // may itself be null.
                    val imageUrl =
                        story.portraitImage?.url?.takeIf { it.isNotBlank() } ?: story.coverImage?.url
                    // The image fills the 1.5:1 box and is cropped from the top centre, so tall
                    // portraits keep their upper part.
                    SubcomposeAsyncImage(
                        imageUrl,
                        null,
                        modifier = Modifier.matchParentSize(),
                        alignment = Alignment.TopCenter,
                        contentScale = ContentScale.Crop
                    )
                    // The overlay box is half as tall as it is wide, against 1/1.5 for the image,
                    // so it covers the lower three quarters: at 300dp wide the image is 200dp tall
                    // and the fade 150dp. It fades from clear to solid yari50, the sheet colour,
                    // so the image blends into the sheet.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(2f)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        yari50.copy(alpha = 0f),
                                        yari50.copy(alpha = 0.4f),
                                        yari50.copy(alpha = 1f),
                                    )
                                )
                            )
                            .align(Alignment.BottomCenter)
                    )

                    // Drawn last in the box so the handle sits on top of the image and the fade,
                    // in place of the empty dragHandle slot.
                    YariDragHandle(modifier = Modifier.align(Alignment.TopCenter))
                }
                // Greeting text
                Text(
                    stringResource(R.string.hi_user, userState.value?.name ?: ""),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, top = 24.dp),
                    style = MaterialTheme.typography.displayMedium.copy(
                        fontSize = 28.sp,
                        textAlign = TextAlign.Center
                    )
                )
                // This line has bottom padding, giving space before the button row.
                Text(
                    stringResource(R.string.looking_forward),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 24.dp),
                    style = MaterialTheme.typography.headlineSmall.copy(color = textSecondary, textAlign = TextAlign.Center)
                )
                // Both buttons take weight 1f, so they split the row width equally with an 8dp
                // gap.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // clickable comes before padding and background in the chain, so the whole
                    // 40dp pill reacts to taps, including its padding. A null minRate shows as 0
                    // coins.
                    ChatRateIndicatorButton(
                        modifier = Modifier
                            .clickable(onClick = {
                                if (story.isLive == true) {
                                    // Only an explicit true counts as live; a null isLive goes to
                                    // the ComingStory route like false.
                                    mainViewModel.setRoute(RouteDetails(RouteType.Chat, story = story))
                                } else {
                                    mainViewModel.setRoute(RouteDetails(RouteType.ComingStory, story = story))
                                }
                                dismiss()
                            })
                            .height(40.dp)
                            .weight(1f)
                            .background(Color.White, MaterialTheme.shapes.extraLarge)
                            .border(1.dp, yr100, MaterialTheme.shapes.extraLarge)
                            .padding(8.dp),
                        coins = story.minRate ?: 0,
                        icon = R.drawable.ic_chat_solid
                    )
                    // The call button uses callMinRate, shown as 0 when null, and has the same
                    // pill styling as the chat button.
                    ChatRateIndicatorButton(
                        modifier = Modifier
                            .clickable(onClick = {
                                if (story.isLive == true) {
                                    // For a live story the call button does not set a route here;
                                    // it hands the story to requestAudioPermission, and dismiss
                                    // still runs right after.
                                    mainViewModel.requestAudioPermission(story)
                                } else {
                                    // A story that is not live sends both buttons to the same
                                    // ComingStory route.
                                    mainViewModel.setRoute(RouteDetails(RouteType.ComingStory, story = story))
                                }
                                dismiss()
                            })
                            .height(40.dp)
                            .weight(1f)
                            .background(Color.White, MaterialTheme.shapes.extraLarge)
                            .border(1.dp, yr100, MaterialTheme.shapes.extraLarge)
                            .padding(8.dp),
                        coins = story.callMinRate ?: 0,
                        icon = R.drawable.ic_phone_solid
                    )
                }
            }
        }
    }
}
