/*
 * Fetches manifest categories through a view model and shows them as a three-column grid of
 * tappable image tiles under a short header. ManifestGridView collects the view model's state,
 * starts the fetch when it enters composition and, on a Success result, passes the categories and
 * a clamped item count to ManifestGrid. ManifestGrid draws the header, an intro line and the grid,
 * with each cell drawn by GridItemContent. A tile's click hands its Manifest back to ManifestGrid,
 * which stores it as the selected category and then routes to the goals screen.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarefen.world.composables.screens.LoadingScreen
import com.brarefen.world.models.Manifest
import com.brarefen.world.models.RouteDetails
import com.brarefen.world.models.RouteType
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.ManifestViewModel

@Composable
fun ManifestGridView(
    modifier: Modifier,
    itemsToDisplay: Int = 0,
    mainViewModel: MainViewModel,
    manifestViewModel: ManifestViewModel
) {

    // State is collected only while the lifecycle is at least started, and each new value
    // recomposes this function and re-runs the branch below.
    val manifestData =
        manifestViewModel.relationshipsResponse.collectAsStateWithLifecycle().value

    // The Unit key runs the fetch once per entry into composition, not on every recomposition;
    // leaving and re-entering composition fetches again.
    LaunchedEffect(Unit) {
        manifestViewModel.getManifests()
    }

    when (manifestData) {
        is NetworkResult.Loading -> {
            // A Loading result whose flag is false renders nothing at all.
            if (manifestData.isLoading) {
                LoadingScreen()
            }
        }

        is NetworkResult.Success -> {
            // A null response, data or categories becomes an empty list. Without a limit (the list
            // screen) every category shows.
            val categories = manifestData.response?.data?.categories ?: emptyList()
            // Worked values for the count argument: a limit of 6 with 4 categories gives 4; 3 with
            // 10 gives 3; the default 0, or any negative limit, gives all 10.
            ManifestGrid(
                modifier,
                itemsToDisplay.takeIf { it > 0 }?.coerceAtMost(categories.size) ?: categories.size,
                mainViewModel,
                manifestViewModel,
                categories
            )
        }

        is NetworkResult.Failure -> {

        }

        is NetworkResult.Exception -> {

        }

        else -> {}
    }
}

@Composable
fun ManifestGrid(
    modifier: Modifier,
    itemsToDisplay: Int,
    mainViewModel: MainViewModel,
    manifestViewModel: ManifestViewModel,
    manifestList: List<Manifest>
) {
    Box(
        modifier
            .padding(16.dp)

    ) {
        Column(Modifier) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = "Manifest",
                    fontSize = 20.sp
                )
            }

            Text(
                text = "Step into your power with Manifestation and Allow it to guide you toward your goals.",
                modifier = Modifier.padding(12.dp),
                fontSize = 16.sp
            )

            // With three fixed columns, 7 items lay out as rows of 3, 3 and 1.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxWidth()
            ) {
                // Each cell reads manifestList[it], so itemsToDisplay must not exceed the list
                // size.
                items(itemsToDisplay) {
                    GridItemContent(
                        item = manifestList[it],
                        onItemClick = { manifest ->
                            manifestViewModel.selectedManifestCategory = manifest
                            mainViewModel.setRoute(
                                RouteDetails(routeType = RouteType.ManifestGoals, manifest = manifest)
                            )
                        }
                    )
                }
            }
        }
    }
}

@Composable
fun GridItemContent(
    item: Manifest,
    onItemClick: (Manifest) -> Unit
) {
    // Modifier order matters here. The padding comes first, so the 10dp margin lies outside the
    // white rounded background and outside the click area. The border is applied last, so it
    // outlines the same rounded tile.
    Box(
        Modifier
            .padding(10.dp)
            .fillMaxSize()
            .size(90.dp)
            .background(Color.White, shape = RoundedCornerShape(10.dp))
            .clickable {
                // Items without sub-manifests are not opened
                if (item.subManifests.isNullOrEmpty()) {

                } else {
                    onItemClick(item)
                }
            }
            .border(
                BorderStroke(1.dp, YrWhite.copy(alpha = 0.5f)),
                RoundedCornerShape(10.dp)
            ),
        contentAlignment = Alignment.BottomStart
    ) {

        // The image fills the whole tile and is cropped to keep its aspect ratio.
        NetworkImageView(
            modifier = Modifier.fillMaxSize(),
            imageUrl = item.backgroundImage?.url ?: "",

            contentScale = ContentScale.Crop
        )

        // The label is drawn after the image, so it sits on top of it at the bottom-start corner.
        // A null title shows an empty label.
        Text(
            text = item.title ?: "",
            modifier = Modifier.padding(8.dp),
            color = Color.Black,
            fontSize = 12.sp
        )


    }
}
