/*
 * Adds one square, clickable card to a lazy list for each entry of styleOptions when an instance
 * is invoked with a LazyListScope. Each card checks whether the option's itemId() equals
 * viewModel.style to decide if it is drawn as selected. Its click goes to a
 * CharacterStyleSelectAction built from the view model, the list and the item's index.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brarefen.world.R
import com.brarefen.world.ui.theme.TextSecondary
import com.brarefen.world.ui.theme.YR600
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.utils.remoteConfig.data.CharacterOption
import com.brarefen.world.viewModels.CharacterViewModel

// Fills the style row with one selectable card per style option.
class CharacterStyleRowContent(
    private val styleOptions: List<CharacterOption>,
    private val cardWidth: Dp,
    private val viewModel: CharacterViewModel
) : (LazyListScope) -> Unit {

    /**
     * Items are addressed only by index, and the same index feeds every styleOptions lookup and
     * the click action; an empty list adds nothing.
     */
    override fun invoke(scope: LazyListScope) = scope.items(styleOptions.size) {
        // A fixed cardWidth plus aspectRatio(1f) makes the card square, and clipping before
        // background rounds the YR600 fill.
        Box(
            modifier = Modifier
                .clickable(onClick = CharacterStyleSelectAction(viewModel, styleOptions, it))
                .width(cardWidth)
                .clip(MaterialTheme.shapes.medium)
                .background(YR600)
                .aspectRatio(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // Selection is derived from the view model on each composition rather than stored per
            // card, so every card whose itemId() matches looks selected.
            val selected = viewModel.style == styleOptions[it].itemId()
            // When selected, the 8 dp inset leaves a YR600 frame and adds a 1 dp white border;
            // otherwise the image fills the card with a zero-width border.
            NetworkImageView(
                modifier = Modifier
                    .padding(if (selected) 8.dp else 0.dp)
                    .fillMaxSize()
                    .clip(MaterialTheme.shapes.small)
                    .border(
                        width = if (selected) 1.dp else 0.dp,
                        shape = MaterialTheme.shapes.small,
                        color = if (selected) Color.White else Color.Transparent
                    ),
                imageUrl = styleOptions[it].imageUrl,
                contentScale = ContentScale.Crop
            )
            if (selected) {
                Icon(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(12.dp),
                    painter = painterResource(R.drawable.ic_check_circle),
                    contentDescription = ""
                )
            }
            // A null type still draws a small empty white chip, and the outer padding grows from 6
            // to 10 dp when selected to clear the inset.
            Text(
                text = styleOptions[it].type ?: "",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(if (selected) 10.dp else 6.dp)
                    .background(YrWhite, MaterialTheme.shapes.small)
                    .padding(2.dp),
                style = MaterialTheme.typography.bodyMedium.copy(color = TextSecondary)
            )
        }
    }
}
