/*
 * Shows a bottom sheet that asks the user to rate the app with one to five stars, then sends the
 * choice to one of three callbacks supplied by the caller. The tapped star's index is kept in
 * remembered state. The star row redraws from that state, and the submit button reads it to choose
 * a path: ratings 1 to 3 call feedback with the number, 4 or 5 call playStore, and no selection
 * shows a short toast. Swiping the sheet away or tapping skip calls dismiss. Submitting never
 * hides the sheet here; it stays until the caller stops composing it.
 */
package com.brarefen.world.composables.modals

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.darkDividerColor
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.textSecondary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.yrWhite

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RatingsModal(
    dismiss: () -> Unit, playStore: () -> Unit, feedback: (Int) -> Unit
) {
    // With skipPartiallyExpanded set to true, the sheet opens straight to full height and has no
    // half-expanded stop.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Zero means no star has been chosen yet. remember keeps the value across recompositions, but
    // it starts again at zero each time the modal enters composition.
    val selectedRating = remember { mutableStateOf(0) }
    // The context is captured during composition because the toast is shown from a click lambda,
    // where LocalContext cannot be read.
    val context = LocalContext.current

    YariTheme {
        // onDismissRequest runs when the sheet is swiped down or the scrim is tapped. The empty
        // dragHandle lambda means no handle bar is drawn.
        ModalBottomSheet(
            onDismissRequest = {
                dismiss()
            },
            sheetState = modalBottomSheetState,
            shape = MaterialTheme.shapes.large,
            containerColor = yrWhite,
            dragHandle = {}
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 50.dp)

            ) {
                Image(
                    painter = painterResource(R.drawable.ic_yari),
                    contentDescription = "",
                    Modifier.size(96.dp, 60.dp).align(Alignment.CenterHorizontally),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.height(38.dp))
                Text(
                    text = stringResource(R.string.enjoying_yari),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.displayMedium
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.rate_your_service),
                    modifier = Modifier
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.headlineSmall.copy(color = textSecondary)
                )
                Spacer(Modifier.height(12.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Star i is drawn filled when i is at most the selected rating. For example, a
                    // rating of 3 fills stars 1 to 3 and leaves stars 4 and 5 unfilled.
                    for (i in 1..5) {
                        Image(
                            painterResource(if (i <= selectedRating.value) R.drawable.ic_star_filled else R.drawable.ic_star_unfilled),
                            contentDescription = "Star $i",
                            modifier = Modifier
                                .padding(8.dp)
                                .clickable {
                                    // A tap sets the rating to that star's index. No tap sets it
                                    // back to zero, so once a star is chosen some rating from 1 to
                                    // 5 always stays selected.
                                    selectedRating.value = i
                                }
                        )
                    }
                }
                Spacer(Modifier.height(24.dp))
                // The branch is chosen from the current rating. For example, a rating of 2 calls
                // feedback(2), a rating of 5 calls playStore(), and a rating of 0 falls to the
                // else branch.
                SolidButton(
                    buttonText = stringResource(R.string.btn_submit),
                    onClick = {
                        when (selectedRating.value) {
                            in 1..3 -> {
                                feedback(selectedRating.value)
                            }
                            in 4..5 -> {
                                playStore()
                            }
                            else -> {
                                // This branch is reached only before any star is tapped, because
                                // taps can only set values from 1 to 5.
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.select_rating),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                )
                Spacer(Modifier.height(12.dp))
                // A transparent fill with a pill-shaped 1dp border sets this button apart from
                // submit. It calls the same dismiss callback as swiping the sheet away.
                SolidButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .border(1.dp, darkDividerColor, RoundedCornerShape(100.dp)),
                    color = Color.Transparent,
                    textColor = textPrimary,
                    buttonText = stringResource(R.string.btn_skip_for_now),
                    onClick = {
                        dismiss()
                    }
                )
            }
        }
    }
}
