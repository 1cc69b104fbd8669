/*
 * Registers TollViewModel with Hilt under one class-name string: BindsModule maps it to the
 * instance inside ViewModelComponent, and KeyModule adds it to the key set inside
 * ActivityRetainedComponent.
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

public final class TollViewModel_HiltModules {
  /**
   * Private constructors here and on the nested modules keep these holders from being instantiated
   * outside their own classes; KeyModule is used only through its static method.
   */
  private TollViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.brarefen.world.viewModels.TollViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(TollViewModel vm);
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
      return "com.brarefen.world.viewModels.TollViewModel";
    }
  }
}
