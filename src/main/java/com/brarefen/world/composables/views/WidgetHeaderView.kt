/*
 * Draws an optional header with a one-line title and a two-line subtitle, each ellipsized and
 * spaced 4dp apart. It emits nothing at all when both values are null or blank. The caller's
 * modifier goes on the Column, and each Text fills the Column's width.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.brarefen.world.ui.theme.typography

@Composable
fun WidgetHeaderView(
    modifier: Modifier,
    title: String? = null,
    subtitle: String? = null,
) {
    // Skipping the Column when both values are blank keeps the caller's modifier, such as padding
    // or size, from taking up space with no text in it.
    if (title.isNullOrBlank().not() || subtitle.isNullOrBlank().not()) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            if (title.isNullOrBlank().not()) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = title.orEmpty(),
                    style = MaterialTheme.typography.displayMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            if (subtitle.isNullOrBlank().not()) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = subtitle.orEmpty(),
                    style = typography.headlineSmall,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )

            }

        }
    }
}
