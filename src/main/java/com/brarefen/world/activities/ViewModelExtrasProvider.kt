/*
 * Yields the producer's CreationExtras when one is given, falling back to the activity's
 * defaultViewModelCreationExtras when the producer is null.
 */
package com.brarefen.world.activities

import androidx.activity.ComponentActivity

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> androidx.lifecycle.viewmodel.CreationExtras)?,
    private val activity: ComponentActivity
) : () -> androidx.lifecycle.viewmodel.CreationExtras {
    override fun invoke() = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
