/*
 * Hands back the host activity's ViewModelStore on each call, so resolved ViewModels live at
 * activity scope.
 */
package com.brarefen.world.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
  public override fun invoke(): ViewModelStore =
    fragment.requireActivity().viewModelStore
}
