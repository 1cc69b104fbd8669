/*
 * Shows a full-height bottom sheet where the user can write optional free-text feedback and pick
 * any number of report reasons, then either send both to the caller's submit callback or close
 * through dismiss. The typed text is kept in a nullable string state, and the picked reason ids
 * are kept in a remembered mutable list. Both are read only when Submit is tapped. Tapping Submit
 * does not close the sheet, so removing it afterwards is up to the caller.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.composables.views.FlowableChipsList
import com.brarefen.world.composables.views.SolidButton
import com.brarefen.world.models.Tags
import com.brarefen.world.ui.theme.YariTheme
import com.brarefen.world.ui.theme.darkDividerColor
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.white200
import com.brarefen.world.ui.theme.white50
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.addOrRemove

/**
 * The opt-in is required because ModalBottomSheet and rememberModalBottomSheetState are
 * experimental Material3 APIs. submit receives the feedback text and the reason ids that are
 * currently selected.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportContentModal(
    dismiss: () -> Unit,
    submit: (String?, List<String>) -> Unit
){
    YariTheme {
        // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
        // half-expanded stop in between.
        val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Each Tags id is the value that ends up in reasons, and its name is the label on the
        // chip; for example, tapping "This isn't true" adds "false".
        val optionsList = listOf(
            Tags(id = "harmful", name = "This is harmful/unsafe"),
            Tags(id = "false", name = "This isn't true"),
            Tags(id = "unhelpful", name = "This isn't helpful"),
            Tags(id = "offensive", name = "This is offensive")
        )
        // The value stays null until the user first types. If they type and then erase everything,
        // it becomes "" rather than null, so submit can receive either null or an empty string
        // when there is no text.
        var feedback by remember { mutableStateOf<String?>(null) }
        // Transparent container and indicator so only the background modifier shows
        val colors = TextFieldDefaults.colors(
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        )
        // The chip handler changes this list in place and never assigns a new one, so the same
        // list object is kept across taps and is the one passed to submit.
        var reasons by remember { mutableStateOf<MutableList<String>>(mutableListOf()) }

        // Passing an empty dragHandle lambda means no handle is drawn above the sheet content.
        ModalBottomSheet(
            onDismissRequest = dismiss,
            sheetState = modalBottomSheetState,
            shape = MaterialTheme.shapes.large,
            containerColor = yrWhite,
            dragHandle = { },
        ) {
            Column(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 50.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = stringResource(id = R.string.provide_feedback), style = typography.displayMedium)
                Spacer(modifier = Modifier.height(12.dp))

                // The 64dp background box and the text field are stacked and centred in the same
                // Box, so the field is drawn on top of the white200 panel.
                Box(contentAlignment = Alignment.Center) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(64.dp)
                            .clip(MaterialTheme.shapes.medium)
                            .background(white200, MaterialTheme.shapes.medium)
                    )
                    TextField(
                        value = feedback ?: "",
                        onValueChange = { feedback = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(white50, RoundedCornerShape(12.dp)),
                        textStyle = typography.titleMedium,
                        placeholder = {
                            Text(
                                text = "Write your feedback here…",
                                style = typography.titleMedium,
                                color = darkDividerColor
                            )
                        },
                        maxLines = 3,
                        minLines = 2,
                        colors = colors
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // FlowableChipsList handles the selected look of the chips itself, starting with
                // none selected, while reasons is kept separately through onClick. The handler
                // passes the option id, or "" when the id is null, to addOrRemove.
                FlowableChipsList(
                    true,
                    data = optionsList,
                    defaultSelectedIds = emptyList(),
                    isMultiSelectList = true,
                    contentPadding = PaddingValues(vertical = 8.dp),
                    textStyle = typography.titleMedium,
                    onClick = { option ->
                        reasons.addOrRemove(option.id ?: "")
                    },
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Submit hands over the current feedback and reasons and does nothing else; the
                // sheet stays open.
                SolidButton(
                    buttonText = stringResource(id = R.string.btn_submit),
                    onClick = { submit(feedback, reasons) }
                )
                Spacer(modifier = Modifier.height(12.dp))

                // Cancel calls the same dismiss callback as onDismissRequest. The transparent
                // fill, 1dp border and 100dp corner radius draw it as an outlined pill.
                SolidButton(
                    buttonText = stringResource(id = R.string.btn_cancel),
                    color = Color.Transparent,
                    textColor = textPrimary,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .border(1.dp, darkDividerColor, RoundedCornerShape(100.dp)),
                    onClick = dismiss
                )
            }
        }
    }
}
