/*
 * Draws one persona card for a lazy list. Given a row index, it takes the persona at that index
 * from personaList and shows a square, rounded white card with the persona's image above a
 * one-line centred title. Each selection cue (border, check icon, title colour) appears when the
 * persona's id equals selectedPersona. Tapping the card hands the persona to
 * viewModel.updatePersona. selectedPersona is fixed when the instance is built, so an instance
 * never changes its highlight.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.ui.theme.yR500
import com.brarefen.world.ui.theme.yRBlack
import com.brarefen.world.ui.theme.yrWhite
import com.brarefen.world.utils.remoteConfig.data.Persona
import com.brarefen.world.viewModels.CharacterViewModel

/**
 * Implements the composable item-content function type, so an instance can be called wherever
 * LazyColumn items expect an (LazyItemScope, Int) lambda.
 */
internal class CharacterPersonaItemContent(
    private val personaList: List<Persona>,
    private val cardWidth: Float,
    private val selectedPersona: String,
    private val viewModel: CharacterViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must be in 0 until personaList.size or this throws; CharacterPersonaListContent
        // keeps it in range by passing the list size as the item count.
        val persona = personaList[index]
        // width then aspectRatio(1f) make the card square, so cardWidth 150f gives a 150 by 150 dp
        // card. A selected card gets a 1 dp yR500 border; any other card gets a zero-width white
        // one, which shows nothing. Padding comes after the border, so the content sits 8 dp
        // inside it.
        Column(
            modifier = Modifier
                .clickable {
                    viewModel.updatePersona(persona)
                }
                .width(cardWidth.dp)
                .clip(RoundedCornerShape(20.dp))
                .aspectRatio(1f)
                .background(color = yrWhite)
                .border(
                    if (selectedPersona == persona.id) 1.dp else 0.dp,
                    if (selectedPersona == persona.id) yR500 else yrWhite,
                    RoundedCornerShape(20.dp)
                )
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the image box all the height left after the title and the 4 dp gap.
            Box(modifier = Modifier
                .weight(1f)
                .clip(MaterialTheme.shapes.medium)
            ) {
                // Crop fills the whole box, and clipping it to the large shape rounds the image's
                // own corners.
                NetworkImageView(
                    imageUrl = persona.imageUrl ?: "",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(MaterialTheme.shapes.large),
                    contentScale = ContentScale.Crop
                )
                // The icon is a later child of the Box, so it draws over the image's top-left
                // corner, inset 6 dp.
                if (selectedPersona == persona.id) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_check_circle),
                        contentDescription = "", modifier = Modifier
                            .align(
                                Alignment.TopStart
                            )
                            .padding(6.dp),
                    )
                }
            }
            // A long title is cut to one line and ends in an ellipsis; it turns yR500 when its
            // card is selected.
            Text(
                text = persona.title,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.titleMedium.copy(
                    color = if (selectedPersona == persona.id) yR500 else yRBlack,
                    textAlign = TextAlign.Center
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
