/*
 * Resizes lists and rescales floats: fillToSize repeats every item until the list reaches at least
 * the target length, then chunkToSize trims and merges it through the transform; normalize maps
 * values linearly into the given min and max.
 */
package com.talreria.audiowaveform

import kotlin.math.ceil
import kotlin.math.roundToInt

fun <T> Iterable<T>.fillToSize(size: Int, transform: (List<T>) -> T): List<T> {
    // Example: size 10 from 4 items gives ceil(2.5) = 3 repeats, so 12 items go to chunkToSize.
    val repeats = ceil(safeDiv(size, count())).roundToInt()
    return map { item -> buildList(repeats) { repeat(repeats) { add(item) } } }
        .flatten()
        .chunkToSize(size, transform)
}

// Drops evenly spaced items to absorb the remainder, then merges chunks until exactly [size] remain
fun <T> Iterable<T>.chunkToSize(size: Int, transform: (List<T>) -> T): List<T> {
    val bins = count() / size
    val extras = count() % size

    // Example: 12 items to size 10 gives bins 1, extras 2 and extrasPerBin 6, so indices 0 and 6
    // are dropped, leaving 10 chunks of one.
    val extrasPerBin = ceil(safeDiv(count(), extras)).roundToInt()

    val items = buildList<T> {
        this@chunkToSize.forEachIndexed { index, item ->
            if (extrasPerBin == 0 || index % extrasPerBin != 0) {
                add(item)
            }
        }
    }

    return items.chunked(bins, transform)
        .let {
            if(it.size != size) it.chunkToSize(size, transform) else it
        }
}

// Normalize value between min and max
fun Iterable<Float>.normalize(min: Float, max: Float): List<Float> = map {
    (max - min) * safeDiv(it - this.min(), this.max() - this.min()) + min
}

private fun safeDiv(dividend: Float, divisor: Float): Float =
    if (divisor == 0f) 0f else dividend / divisor

private fun safeDiv(dividend: Int, divisor: Int): Float =
    if (divisor == 0) 0f else dividend / divisor.toFloat()
