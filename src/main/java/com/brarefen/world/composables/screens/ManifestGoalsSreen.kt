/*
 * Shows the sub-goals of the manifest category selected in ManifestViewModel as a scrolling list
 * of bordered cards, under an app bar titled with that category. ManifestGoalsScreen reads the
 * selection and feeds each sub-manifest to ListItemView. When a card that has affirmations is
 * tapped, it is stored as the selected sub-manifest first, and then MainViewModel is asked to
 * route to the Affirmations screen. With no category selected, the title is empty and the list has
 * no rows.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.brarefen.world.R
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.composables.views.NetworkImageView
import com.brarefen.world.models.Manifest
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.ManifestViewModel

@Composable
fun ManifestGoalsScreen(
    modifier: Modifier, mainViewModel: MainViewModel, manifestViewModel: ManifestViewModel
) {
    val mainCategory = manifestViewModel.selectedManifestCategory
    val manifestGoalsList = mainCategory?.subManifests

    Column(modifier = modifier) {
        AppBar(
            title = mainCategory?.title ?: "",
            textStyle = MaterialTheme.typography.displaySmall,
            mainViewModel = mainViewModel,
            showBack = false,
            modifier = Modifier.fillMaxWidth()
        )

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // A null list gives a count of 0, so the lambda never runs in that case and the !! on
            // the next line only sees a non-null list.
            items(manifestGoalsList?.size ?: 0) { position ->
                ListItemView(item = manifestGoalsList!![position]) {
                    manifestViewModel.setSelectedSubManifest(it)
                    mainViewModel.setRoute(RouteDetails(RouteType.Affirmations))
                }
            }
        }
    }
}


@Composable
fun ListItemView(
    item: Manifest,
    onClick: (Manifest) -> Unit
) {
    ConstraintLayout(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)
        .border(
            BorderStroke(1.dp, YrWhite.copy(0.5f)), RoundedCornerShape(10.dp)
        )
        .clickable {
            // The `== true` comparison treats a null affirmations list the same as an empty one.
            // Such cards still take the tap but never call onClick, so the screen does not
            // navigate.
            if (item.affirmations?.isNotEmpty() == true) onClick(item)
        }) {
        val (imageRef, contentRef) = createRefs()
        // The image is linked to the top and bottom of the content row, and fillToConstraints
        // stretches it between them. It therefore fills the whole card behind the text, and its
        // height follows the row rather than the image's own size.
        NetworkImageView(modifier = Modifier.constrainAs(imageRef) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(contentRef.top)
            bottom.linkTo(contentRef.bottom)
            height = Dimension.fillToConstraints
        }, imageUrl = item.backgroundImage?.url ?: "", contentScale = ContentScale.Crop)

        // The row is anchored to all four parent edges, so it sets the card's height. It is
        // declared after the image, so it draws on top of it.
        Row(
            modifier = Modifier
                .constrainAs(contentRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .fillMaxWidth()
                .padding(end = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween

        ) {
            // weight(1f) gives the text column all the width the 24dp arrow leaves over, so long
            // titles wrap instead of pushing the arrow off the card.
            Column(modifier = Modifier
                .weight(1f)
                .padding(10.dp)) {
                // The text colour is fixed to black rather than taken from the theme.
                Text(
                    text = item.title ?: "",
                    modifier = Modifier.padding(bottom = 10.dp),
                    color = Color.Black,
                    fontSize = 19.sp
                )
                Text(
                    text = item.description ?: "", color = Color.Black, fontSize = 13.sp
                )
            }

            Image(
                painter = painterResource(id = R.drawable.ic_arrow_forward),
                contentDescription = "arrow",
                modifier = Modifier.size(24.dp)
            )
        }

    }

}
