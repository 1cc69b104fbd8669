/*
 * Normalizes each incoming amplitude and pushes it into two Compose states, one kept in arrival
 * order and one kept newest-first.
 */
package com.brarefen.world.composables.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarefen.world.utils.normalizeAmplitude

class AmplitudeSink(
  private val amplitudeList: SnapshotStateList<Int>,
  private val previewAmplitudeList: MutableState<List<Int>>
) : (Int) -> Unit {

  override fun invoke(amplitude: Int) {

    val amp = amplitude.normalizeAmplitude()

    previewAmplitudeList.value = previewAmplitudeList.value + amp
    // Inserting at index 0 keeps this list newest-first, the reverse of the preview list's order.
    amplitudeList.add(index = 0, amp)
  }
}
