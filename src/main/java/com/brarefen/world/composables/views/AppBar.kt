package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.brarefen.world.R
import com.brarefen.world.ui.theme.dividerColor
import com.brarefen.world.utils.noRippleClickEffect
import com.brarefen.world.viewModels.MainViewModel

/**
 * A customizable and reusable top app bar for screen titles and primary navigation.
 *
 * This composable is designed to be versatile, handling different configurations for
 * the title, navigation icon, and behavior.
 *
 * Key features:
 * - **Flexible Navigation:** The back arrow icon can be displayed with an onClick
 *   action, which either runs the `onBackPress` lambda or dispatches
 *   an action to the [mainViewModel] for global navigation.
 * - **Customizable Styling:** Supports setting the title's `textStyle`, icon `tint`, and
 *   visibility of a bottom `HorizontalDivider`.
 * - **Dynamic Content:** Displays the provided `title` on a single line, or an empty string if it's null.
 *
 * @param modifier The modifier to be applied to the entire app bar Column.
 * @param iconModifier The modifier to be applied to the back navigation icon.
 * @param iconTint The color of the back navigation icon.
 * @param title The text to be displayed in the app bar.
 * @param showBack A flag to control the visibility of the back navigation icon.
 * @param textStyle The `TextStyle` to be applied to the title.
 * @param showDivider A flag to control the visibility of the bottom `HorizontalDivider`.
 * @param mainViewModel The [MainViewModel] instance to dispatch navigation actions.
 * @param showExitBottomSheet A flag that, if `true`, overrides the standard navigation
 *   behavior to run the `onBackPress` lambda instead.
 * @param onBackPress An optional lambda that gets executed when the back icon is clicked
 *   and `showExitBottomSheet` is `true`.
 */
@Composable
fun AppBar(
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
    iconTint: Color = Color.Unspecified,
    title: String?,
    showBack: Boolean = true,
    textStyle: TextStyle = MaterialTheme.typography.displayMedium,
    showDivider: Boolean = false,
    mainViewModel: MainViewModel,
    showExitBottomSheet: Boolean = false,
    onBackPress: (() -> Unit)? = null
) {
    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // spacedBy adds 8dp between the icon or spacer and the title.
        Row(
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            if (showBack) {
                Icon(painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = "back",
                    modifier = iconModifier.noRippleClickEffect {
                        // When showExitBottomSheet is true, the view model is skipped entirely. If
                        // onBackPress is null, the tap then does nothing rather than falling back
                        // to onBackAction.
                        if (showExitBottomSheet) onBackPress?.invoke()
                        else mainViewModel.onBackAction()
                    },
                    tint = iconTint
                )
            } else {
                // Stands in for the icon so the title isn't flush with the edge. Together with the
                // Row's 8dp spacing, the title starts 16dp in, matching the icon's default 16dp
                // start padding.
                Spacer(Modifier.width(8.dp))
            }
            Text(
                text = title ?: "",
                modifier = Modifier.padding(vertical = 16.dp),
                maxLines = 1,
                style = textStyle
            )
        }
        // Drawn below the Row as a separate Column child, so it spans the Column's width rather
        // than just the Row's content.
        if (showDivider) HorizontalDivider(color = dividerColor)
    }
}
