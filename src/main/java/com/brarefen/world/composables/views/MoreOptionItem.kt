/*
 * Draws one tappable row for a list of options: a leading icon, a label, a trailing arrow and a
 * divider underneath, placed with ConstraintLayout. A tap anywhere on the row passes the row's own
 * option to onClick, so one callback can serve every row.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.brarefen.world.R
import com.brarefen.world.composables.screens.MoreOption
import com.brarefen.world.ui.theme.darkDividerColor
import com.brarefen.world.ui.theme.iconColor
import com.brarefen.world.ui.theme.typography

@Composable
fun MoreOptionItem(
    modifier: Modifier,
    option: MoreOption,
    isLastItem: Boolean,
    onClick: (MoreOption) -> Unit
) {

    // The click handler follows the caller's modifier, so the tap area is the row as the caller
    // sizes it.
    ConstraintLayout(modifier = modifier
        .clickable(
            onClick = { onClick(option) }
        )) {

        val (img, divider, arrow, text) = createRefs()

        Icon(
            modifier = Modifier
                .size(32.dp)
                .constrainAs(img) {
                    // Only the top is constrained here; 16dp above the 32dp icon plus 16dp below
                    // it to the divider gives about 64dp before the line.
                    top.linkTo(parent.top, margin = 16.dp)
                },
            painter = painterResource(id = option.iconId),
            contentDescription = "",
            tint = iconColor
        )


        Text(
            modifier = Modifier.constrainAs(text) {
                // Linking both top and bottom to the parent centres the label vertically in the
                // row.
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(img.end, margin = 10.dp)
            },
            text = option.label,
            style = typography.headlineLarge.copy(fontWeight = FontWeight.SemiBold)
        )

        // The last item keeps its spacing but hides the separator line
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(divider) {
                    top.linkTo(img.bottom, margin = 16.dp)
                },
            color = if (isLastItem) Color.Transparent else darkDividerColor
        )

        // Color.Unspecified draws the arrow drawable in its own colours instead of iconColor.
        Icon(
            modifier = Modifier
                .size(20.dp)
                .constrainAs(arrow) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    // Pinned to the end and centred vertically, like the label.
                    end.linkTo(parent.end)
                },
            painter = painterResource(id = R.drawable.ic_arrow_forward),
            contentDescription = "",
            tint = Color.Unspecified
        )

    }

}
