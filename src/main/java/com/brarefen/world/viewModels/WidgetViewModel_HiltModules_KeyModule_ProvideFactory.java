/*
 * Dagger factory for the WidgetViewModel key string. It forwards to
 * WidgetViewModel_HiltModules.KeyModule.provide and fails on null. It is stateless, so a single
 * instance held in a lazily loaded nested class serves every request.
 */
package com.brarefen.world.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WidgetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static WidgetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The same shared instance is returned on every call.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null; otherwise returns the module's string unchanged.
    return Preconditions.checkNotNullFromProvides(WidgetViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final WidgetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WidgetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
