/*
 * Registers ManifestViewModel with Hilt using its class name twice: as the map key in BindsModule,
 * installed in ViewModelComponent, and as a set element in KeyModule, installed in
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

public final class ManifestViewModel_HiltModules {
  private ManifestViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The bound parameter type selects the ManifestViewModel binding, so this entry is filled by
     * whatever constructs that class in the graph.
     */
    @Binds
    @IntoMap
    @StringKey("com.brarefen.world.viewModels.ManifestViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(ManifestViewModel vm);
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
      return "com.brarefen.world.viewModels.ManifestViewModel";
    }
  }
}
