/*
 * Renders a labelled, pill-shaped dropdown field with a tappable trigger row, a popup list of
 * options and an error line that animates in and out below it. The composable remembers only
 * whether the popup is open. The shown value belongs to the caller, who gets the picked
 * DropDownItem through onValueChange and must recompose with a new value for the trigger to
 * change. Tapping the trigger toggles the popup, and picking an item or dismissing the popup
 * closes it.
 */
package com.brarefen.world.composables.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brarefen.world.R
import com.brarefen.world.ui.theme.alertsCritical
import com.brarefen.world.ui.theme.textHint
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.white200
import com.brarefen.world.ui.theme.yrWhite

/**
 * Passing any modifier replaces the default, so the 16dp horizontal padding is lost unless the
 * caller adds it again. hint and messageId default to 0, which names no string resource, so
 * callers must supply hint whenever value can be empty and messageId whenever isError can be true.
 */
@Composable
fun YariDropDownView(
    modifier: Modifier = Modifier
        .padding(
            horizontal = 16.dp
        ),
    value: String,
    dataList: List<DropDownItem>,
    onValueChange: (DropDownItem) -> Unit,
    hint: Int = 0,
    isError: Boolean = false,
    messageId: Int = 0,
    label: String = "",
) {
    // Open or closed flag for the popup, starting closed; remember keeps it across recompositions
    // but not across a configuration change.
    var expanded by remember { mutableStateOf(false) }

    // The 4dp spacing here adds to the trigger's 4dp top padding, leaving 8dp between the label
    // and the pill.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {

        // Drawn on every composition, including when label is left at its default.
        Text(
            text = label,
            style = typography.titleMedium,
        )

        // Dropdown trigger
        Box(
            modifier = Modifier.padding(top = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            // clickable comes before padding in the chain, so the whole 50dp pill, including its
            // inner padding, is the touch target.
            Box(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .height(50.dp)
                    .background(
                        yrWhite,
                        shape = RoundedCornerShape(100.dp)
                    )
                    .clickable { expanded = !expanded }
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The placeholder resource is looked up only when value is empty, and then
                // hint must name a valid string resource.
                Text(
                    text = value.ifEmpty { stringResource(hint) },
                    style = typography.headlineSmall.copy(
                        color = if (value.isNotEmpty()) {
                            // Primary colour marks a real chosen value.
                            textPrimary
                        } else {
                            // Hint colour marks the placeholder text from hint.
                            textHint
                        }
                    )
                )
                // Aligned to the end of the same Box as the text, so it sits over the row rather
                // than after it in a layout flow.
                Icon(
                    painter = painterResource(R.drawable.ic_caret_down),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    tint = if (value.isNotEmpty()) {
                        // Unspecified leaves the drawable's own colours untouched once a value is
                        // shown.
                        Color.Unspecified
                    } else {
                        // While the placeholder shows, the caret takes the hint colour so both
                        // parts of the row look alike.
                        textHint
                    }
                )
            }

            // The popup anchors to the enclosing Box. The 250dp cap makes a long list scroll
            // inside the menu rather than grow past that height.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = {
                    expanded = false
                },
                modifier = Modifier
                    .heightIn(max = 250.dp) // Set a max height
                    .background(white200) // Optional background color
            ) {
                // The chosen item is not stored here. The trigger shows it only after the caller
                // passes it back as value.
                dataList.forEach { option ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = option.itemName(),
                                style = typography.headlineSmall,
                            )
                        },
                        onClick = {
                            onValueChange(option)
                            expanded = false
                        }
                    )
                }
            }
        }

        // Error message
        AnimatedVisibility(visible = isError) {
            // Resolved whenever the error text is composed, including during the exit animation
            // after isError turns false, so messageId must name a valid string resource for
            // that whole time.
            Text(
                text = stringResource(messageId),
                modifier = Modifier.padding(
                    top = 4.dp
                ),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = alertsCritical
                )
            )
        }
    }
}
