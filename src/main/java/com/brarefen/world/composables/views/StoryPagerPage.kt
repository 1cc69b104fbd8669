/*
 * Renders one page of a story card's pager as stacked layers: a cropped network image fills the
 * page with rounded corners and a half-transparent white border, and a dark gradient strip lies
 * over its bottom. StoryPagerPage holds the Story, and PagerPage combines construction and the
 * Content() call so callers pass only a story. Layers draw in the order they are declared, which
 * keeps the gradient above the image.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.brarefen.world.models.Story
import com.brarefen.world.ui.theme.YRBlack
import com.brarefen.world.ui.theme.YrWhite

class StoryPagerPage(private val story: Story) {
    @Composable
    fun Content() {
        // Prefer a non-blank portrait image, otherwise fall back to the cover image
        val imagePortraitUrl = story.portraitImage?.url?.takeIf { it.isNotBlank() }
            ?: story.coverImage?.url
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            NetworkImageView(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(MaterialTheme.shapes.medium)
                    .background(Color.Unspecified)
                    .border(
                        BorderStroke(
                            1.dp, YrWhite.copy(alpha = 0.5f)
                        ),
                        shape = MaterialTheme.shapes.medium
                    ),
                imageUrl = imagePortraitUrl,
                contentScale = ContentScale.Crop,
            )


            // Aligned to the bottom, this 132dp strip fades through four evenly spaced stops, from
            // transparent at its top to 60% black at its bottom.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(132.dp)
                    .clip(MaterialTheme.shapes.medium)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                YRBlack.copy(alpha = 0.0f),
                                YRBlack.copy(alpha = 0.4f),
                                YRBlack.copy(alpha = 0.4f),
                                YRBlack.copy(alpha = 0.6f),
                            )
                        ),
                    )
                    .align(Alignment.BottomCenter),
            )

        }
    }
}

/** The page a story card's horizontal pager shows. */
@Composable
fun PagerPage(story: Story) = StoryPagerPage(story).Content()
