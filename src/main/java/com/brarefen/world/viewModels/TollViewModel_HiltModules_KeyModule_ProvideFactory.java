/*
 * Dagger factory that supplies the string from TollViewModel_HiltModules.KeyModule.provide and
 * fails if that result is null. It has no state, so one shared instance is enough, and the holder
 * class creates it on first use.
 */
package com.brarefen.world.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TollViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Each call returns the same instance; callers should not expect a fresh object.
   */
  public static TollViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TollViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initialises this nested class only when create first reads INSTANCE, so the singleton
   * is built lazily and without explicit locking.
   */
  private static final class InstanceHolder {
    private static final TollViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TollViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
