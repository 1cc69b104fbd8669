/*
 * Dagger factory for the VoiceCallViewModel key string. It delegates to KeyModule.provide and
 * rejects a null result. Because it keeps no state, one instance created lazily by the holder is
 * shared by all callers.
 */
package com.brarefen.world.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VoiceCallViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VoiceCallViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the same instance on every call.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null return from the module method throws here instead of being passed into the key set.
    return Preconditions.checkNotNullFromProvides(VoiceCallViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final VoiceCallViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VoiceCallViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
