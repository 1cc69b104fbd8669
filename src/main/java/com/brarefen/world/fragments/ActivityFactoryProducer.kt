/*
 * Returns the host activity's default ViewModel factory, looked up per call; requireActivity
 * throws when the fragment is detached.
 */
package com.brarefen.world.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
  public override fun invoke(): ViewModelProvider.Factory =
    fragment.requireActivity().defaultViewModelProviderFactory
}
