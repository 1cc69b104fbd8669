package com.brarefen.world.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class WidgetViewModel_HiltModules {
  private WidgetViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.brarefen.world.viewModels.WidgetViewModel")
    public abstract ViewModel binds(WidgetViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Keep in step with the StringKey above when renaming or moving the class.
      return "com.brarefen.world.viewModels.WidgetViewModel";
    }
  }
}
