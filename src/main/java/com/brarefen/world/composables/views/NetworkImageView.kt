/*
 * Loads a remote image with Coil after rewriting its URL so the request carries a width bucket in
 * a tr query parameter. The width comes from the caller, or from MaxWidth when it is null or zero.
 */
package com.brarefen.world.composables.views

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

/**
 * When the transformed URL is null, an empty string is passed as the request data instead.
 */
@Composable
fun NetworkImageView(
    modifier: Modifier,
    imageUrl: String?,
    imageWidth: Int? = 0,
    @DrawableRes placeHolder: Int? = null,
    contentScale: ContentScale = ContentScale.Fit
) {
    // Coil's ImageRequest
    AsyncImage(
        modifier = modifier,
        model = ImageRequest.Builder(LocalContext.current).data(imageUrlTransformer(imageUrl, imageWidth)
        ?: "")
            .memoryCachePolicy(CachePolicy.ENABLED).build(),
        contentDescription = "",
        placeholder = placeHolder?.let { painterResource(id = it) },
        contentScale = contentScale,
    )
}


fun imageUrlTransformer(
    url: String?,
    imageWidth: Int? = 0,
): String? {
    // Null or blank URLs come back unchanged, with no parameter added.
    if (url.isNullOrBlank()) return url
    var finalWidth = if (imageWidth != 0 && imageWidth != null) {
        imageWidth
    } else {
        MaxWidth.calculateMaxMobileWidth()
    }
    // Snaps to one of three widths: for example, 900 becomes 720 and 300 becomes 480, while
    // anything from 1080 up is capped at 1080.
    finalWidth = when {
        finalWidth >= 1080 -> 1080
        finalWidth >= 720 -> 720
        else -> 480
    }
    return appendQueryParam(url, "tr", "w-$finalWidth,fo-max")
}

fun appendQueryParam(url: String, paramName: String, paramValue: String): String {
    return Uri.parse(url)
        .buildUpon().apply { appendQueryParameter(paramName, paramValue) }
        .build().toString()
}
