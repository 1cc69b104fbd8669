/*
 * Draws the square "None" card in a lazy list of persona choices, which clears the persona when
 * tapped by passing Persona("None", "None") to the view model. The card checks whether it is
 * selected by comparing selectedPersona with the literal "None" in three places: the border, the
 * check badge and the label color. Those three change together, so a caller must pass the same
 * string that the view model stores for a cleared persona.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brarefen.world.R
import com.brarefen.world.ui.theme.YR500
import com.brarefen.world.ui.theme.YRBlack
import com.brarefen.world.ui.theme.Yr100
import com.brarefen.world.ui.theme.lightPurple
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.remoteConfig.data.Persona
import com.brarefen.world.viewModels.CharacterViewModel

@Composable
fun LazyItemScope.CharacterPersonaHeaderItem(
    cardWidth: Dp,
    selectedPersona: String,
    viewModel: CharacterViewModel
) {
    // One shape is shared by clip and border so the purple fill and the outline follow the same 20
    // dp corners.
    val shape = RoundedCornerShape(20.dp)

    // Order matters here: clickable comes before clip, so the whole square responds to taps, and
    // padding comes last, so only the content is inset. When "None" is selected the border is 1 dp
    // in YR500; otherwise it is 0 dp, which draws no outline.
    Column(
        modifier = Modifier
            .clickable(onClick = { viewModel.updatePersona(Persona("None", "None")) })
            .width(cardWidth)
            .clip(shape)
            .aspectRatio(1f)
            .background(lightPurple)
            .border(if (selectedPersona == "None") 1.dp else 0.dp, if (selectedPersona == "None") YR500 else yrWhite, shape = shape)
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // weight(1f) gives the icon box all the height left after the one-line label and the 4 dp
        // spacing, inside the square set by aspectRatio(1f).
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(
                    color = Yr100,
                    shape = MaterialTheme.shapes.medium
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_user_circle_dashed),
                modifier = Modifier.align(Alignment.Center),
                contentDescription = "user icon"
            )

            // The check badge is drawn in the top start corner only for the cleared selection;
            // Color.Unspecified keeps the drawable's own colors.
            if (selectedPersona == "None") {
                Icon(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(6.dp),
                    painter = painterResource(id = R.drawable.ic_check_circle),
                    contentDescription = "",
                    tint = Color.Unspecified,
                )
            }
        }

        Text(
            modifier = Modifier.fillMaxWidth(),
            text = "None",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium.copy(
                color = if (selectedPersona == "None") YR500 else YRBlack,
                textAlign = TextAlign.Center
            ),
        )
    }
}
