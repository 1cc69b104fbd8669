/*
 * Returns the fragment it was built with, unchanged, on every invocation.
 */
package com.brarefen.world.fragments

import androidx.fragment.app.Fragment

class OwnerFragmentProducer(private val fragment: Fragment) : () -> Fragment {
  public override fun invoke(): Fragment = fragment
}
