package com.brarefen.world.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ManifestViewModel_HiltModules {
  private ManifestViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This adds ManifestViewModel to the map keyed by its full class name. The key must equal the
     * string from KeyModule.provide.
     */
    @Binds
    @IntoMap
    @StringKey("com.brarefen.world.viewModels.ManifestViewModel")
    public abstract ViewModel binds(ManifestViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.brarefen.world.viewModels.ManifestViewModel";
    }
  }
}
