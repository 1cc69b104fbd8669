/*
 * Registers WidgetViewModel with Hilt through two Dagger modules. BindsModule maps the class-name
 * string to the view model as a ViewModel inside ViewModelComponent. KeyModule adds the same
 * string to the key set in ActivityRetainedComponent. Both modules must use the identical fully
 * qualified name.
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

/**
 * Grouping class only; the private constructor prevents instances.
 */
public final class WidgetViewModel_HiltModules {
  private WidgetViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger supplies the injected WidgetViewModel and stores it in the ViewModel map under this
     * string key.
     */
    @Binds
    @IntoMap
    @StringKey("com.brarefen.world.viewModels.WidgetViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(WidgetViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Static so Dagger can call it without creating a KeyModule; the private constructor rules out
     * instances anyway.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey on binds above.
      return "com.brarefen.world.viewModels.WidgetViewModel";
    }
  }
}
