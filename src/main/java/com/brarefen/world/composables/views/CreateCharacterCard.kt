/*
 * Renders a promotional card that invites the user to create a character. It is a bordered,
 * rounded box with a cropped remote image as its background and, on top of it, a tagline and a
 * button. The card keeps no state of its own; pressing the button asks the shared MainViewModel to
 * switch the route to character creation.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brarefen.world.R
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.ui.theme.LightPurpleBorder
import com.brarefen.world.ui.theme.Typography
import com.brarefen.world.ui.theme.YR500
import com.brarefen.world.viewModels.MainViewModel

@Composable
fun CreateCharacterCard(
    modifier: Modifier,
    mainViewModel: MainViewModel
) {
    // The caller's modifier comes first in the chain, so anything it adds sits outside the 16 dp
    // padding. The aspect ratio derives height from width: a 360 dp content width gives a card 200
    // dp tall.
    Box(
        modifier = modifier
            .padding(16.dp)
            .fillMaxWidth()
            .aspectRatio(1.8f)
            .border(
                width = 1.dp,
                color = LightPurpleBorder,
                shape = RoundedCornerShape(20.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // matchParentSize fits the image to the Box without affecting how the Box measures itself.
        // Clipping with the same 20 dp shape as the border keeps the cropped image's corners
        // inside the outline.
        NetworkImageView(
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(20.dp)),
            imageUrl = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcQTaZQShNuJQX99pFXC30VLx3LiRd5UXdjoFAfFyAcFNl1wkbfHBM6HeRKCp8baLa3bmWo&usqp=CAU",
            contentScale = ContentScale.Crop
        )

        // Declared after the image, so it is drawn over it. Its own 16 dp padding insets the text
        // from the border.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Create. Chat. Connect.\nYour AI companion,\nyour way!",
                style = Typography.headlineSmall.copy(
                    color = YR500,
                    fontWeight = FontWeight.SemiBold
                )
            )
            Spacer(modifier = Modifier.height(8.dp))

            // Navigation happens only through setRoute, with a RouteDetails that carries just the
            // CreateCharacter type.
            SolidButton(
                modifier = Modifier
                    .height(46.dp),
                buttonText = stringResource(R.string.btn_create_now),
                onClick = { mainViewModel.setRoute(RouteDetails(RouteType.CreateCharacter)) }
            )
        }
    }
}
