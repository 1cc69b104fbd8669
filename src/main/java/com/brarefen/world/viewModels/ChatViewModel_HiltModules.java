package com.brarefen.world.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ChatViewModel_HiltModules {
  private ChatViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This registers ChatViewModel in the ViewModel map under this key. The key must be the same
     * text KeyModule returns below.
     */
    @Binds
    @IntoMap
    @StringKey("com.brarefen.world.viewModels.ChatViewModel")
    public abstract ViewModel binds(ChatViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string must stay identical to the @StringKey above. A mismatch leaves the key set and
      // the ViewModel map out of step.
      return "com.brarefen.world.viewModels.ChatViewModel";
    }
  }
}
