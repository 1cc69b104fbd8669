/*
 * Supplies row content for a composable slot: a bold label from the btn_view_all string, a 4 dp
 * gap, then a forward arrow icon.
 */
package com.brarefen.world.composables.modals

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.ui.theme.textPrimary
import com.brarefen.world.ui.theme.typography

/**
 * The RowScope receiver means this can only run inside a row-style container, which places the
 * text, spacer and icon side by side in that order.
 */
internal val EventBasedRewardsModalLambda2: @Composable (RowScope.() -> Unit) = {
            Text(
                stringResource(R.string.btn_view_all),
                style = typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.width(4.dp))
            Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Arrow", tint = textPrimary)
        }
