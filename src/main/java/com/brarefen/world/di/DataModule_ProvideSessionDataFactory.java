/*
 * Dagger factory that turns a Context provider into a SessionData. On each get() it resolves the
 * Context and passes it to DataModule's provider method.
 */
package com.brarefen.world.di;

import android.content.Context;

import com.brarefen.world.data.SessionData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataModule_ProvideSessionDataFactory implements Factory<SessionData> {
  // The Context is held as a provider and is resolved only when get() runs, not at construction.
  private final Provider<Context> contextProvider;

  public DataModule_ProvideSessionDataFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionData get() {
    // Nothing is cached here, so every get() calls the module again.
    return provideSessionData(contextProvider.get());
  }

  public static DataModule_ProvideSessionDataFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideSessionDataFactory(contextProvider);
  }

  public static SessionData provideSessionData(Context context) {
    // A null from the module throws here rather than reaching consumers.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideSessionData(context));
  }
}
