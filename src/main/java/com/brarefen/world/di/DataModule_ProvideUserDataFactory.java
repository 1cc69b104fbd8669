/*
 * Dagger factory that builds a UserDataStore from a Context. On each get() it resolves the Context
 * and passes it to DataModule's provider method.
 */
package com.brarefen.world.di;

import android.content.Context;

import com.brarefen.world.data.UserDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataModule_ProvideUserDataFactory implements Factory<UserDataStore> {
  // The Context is held as a provider and is resolved only inside get().
  private final Provider<Context> contextProvider;

  public DataModule_ProvideUserDataFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserDataStore get() {
    // Nothing is cached here, so every get() calls the module again.
    return provideUserData(contextProvider.get());
  }

  public static DataModule_ProvideUserDataFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideUserDataFactory(contextProvider);
  }

  public static UserDataStore provideUserData(Context context) {
    // A null from the module throws here rather than reaching consumers.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideUserData(context));
  }
}
