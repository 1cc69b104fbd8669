package com.brarefen.world.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RewardViewModel_HiltModules {
  private RewardViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This registers RewardViewModel in the map by full class name. The key must match KeyModule's
     * string exactly.
     */
    @Binds
    @IntoMap
    @StringKey("com.brarefen.world.viewModels.RewardViewModel")
    public abstract ViewModel binds(RewardViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.brarefen.world.viewModels.RewardViewModel";
    }
  }
}
