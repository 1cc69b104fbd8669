/*
 * Draws a lazy row of thin black bars, one for each entry in the amplitude list, and turns each
 * integer level into a fixed bar height.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

internal class AmplitudeRowContent internal constructor(private val amplitudeList: Ref.ObjectRef<SnapshotStateList<Int>>) : Function1<LazyListScope, Unit> {
    override operator fun invoke(lazyRow: LazyListScope) {
        // The list is read through the holder each time this runs, so the row follows whichever
        // list the holder points to at that moment. An empty list draws no bars.
        lazyRow.items(amplitudeList.element.size) { index ->
            val colorNumber = amplitudeList.element[index]
            // Bar height for the recorded amplitude level
            val amplitude = when {
                // For example, -1 gives an invisible bar, 45 falls in 31..60 and gives 6.50dp, and
                // 100 falls through to the else height of 20.71dp.
                colorNumber == -1 -> 0.dp
                colorNumber == 0 -> 1.dp
                colorNumber in 1..30 -> 2.25.dp
                colorNumber in 31..60 -> 6.50.dp
                colorNumber in 61..80 -> 10.3.dp
                colorNumber in 91..93 -> 13.3.dp
                colorNumber in 94..96 -> 17.3.dp
                else -> 20.71.dp
            }
            // Each bar is 1.4dp wide, with the theme's small shape rounding its corners.
            Box(
                modifier = Modifier
                    .background(Color.Black, shape = MaterialTheme.shapes.small)
                    .width(1.4.dp)
                    .height(amplitude)
            )
        }
    }
}
