/*
 * Exposes ManifestViewModel's key as a Factory of String: create returns one shared instance, and
 * get calls the static provide, which null-checks KeyModule's literal.
 */
package com.brarefen.world.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ManifestViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ManifestViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ManifestViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: the instance is built when this class is first touched.
   */
  private static final class InstanceHolder {
    private static final ManifestViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ManifestViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
