/*
 * Supplies CreationExtras for view model creation: the producer's result when a producer is given,
 * otherwise the activity's default extras.
 */
package com.brarefen.world.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class SecondViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke() = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
