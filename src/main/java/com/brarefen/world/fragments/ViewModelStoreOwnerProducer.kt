/*
 * Defers to the wrapped producer on each call, so the owner is resolved lazily when invoked.
 */
package com.brarefen.world.fragments

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
  public override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
