/*
 * Makes CharacterViewModel known to Hilt under its fully qualified class name: BindsModule, in
 * ViewModelComponent, binds the instance into the ViewModel map, and KeyModule, in
 * ActivityRetainedComponent, contributes the same name to the key set.
 */
package com.brarefen.world.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CharacterViewModel_HiltModules {
  private CharacterViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The method is abstract, so no body runs; Dagger routes the map entry straight to the
     * CharacterViewModel binding.
     */
    @Binds
    @IntoMap
    @StringKey("com.brarefen.world.viewModels.CharacterViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(CharacterViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.brarefen.world.viewModels.CharacterViewModel";
    }
  }
}
