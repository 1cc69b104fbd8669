package com.brarefen.world.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies creation extras for activity-scoped view models; requireActivity throws if the fragment
 * is not attached when invoked.
 */
class ActivityExtrasProducer(
  private val extrasProducer: (() -> CreationExtras)?,
  private val fragment: Fragment,
) : () -> CreationExtras {
  public override fun invoke(): CreationExtras {
    val localExtrasProducer = extrasProducer
    val extras = if (localExtrasProducer != null) {
      localExtrasProducer()
    } else {
      null
    }
    // Falls back to the activity's extras when no producer is given or it yields none
    return extras ?: fragment.requireActivity().defaultViewModelCreationExtras
  }
}
