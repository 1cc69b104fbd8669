/*
 * Wraps KeyModule.provide as a reusable factory: create gives one shared instance, and each get
 * returns the class-name key after a null check.
 */
package com.brarefen.world.viewModels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CharacterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CharacterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // The check throws if provide returns null; here provide returns a literal.
    return Preconditions.checkNotNullFromProvides(CharacterViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CharacterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CharacterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
