/*
 * Registers VoiceCallViewModel with Hilt. BindsModule places the view model in a string-keyed
 * ViewModel map in ViewModelComponent. KeyModule contributes the same string to the key set in
 * ActivityRetainedComponent. Both entries use the fully qualified class name, so renaming or
 * moving the class means changing both strings.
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

public final class VoiceCallViewModel_HiltModules {
  private VoiceCallViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding: Dagger uses VoiceCallViewModel's own injectable constructor and exposes
     * the result as a ViewModel under this key.
     */
    @Binds
    @IntoMap
    @StringKey("com.brarefen.world.viewModels.VoiceCallViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(VoiceCallViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * IntoSet adds this single string to a set that other modules also contribute to. Each view
     * model's module adds its own name to that set.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Kept equal to the StringKey on binds above.
      return "com.brarefen.world.viewModels.VoiceCallViewModel";
    }
  }
}
