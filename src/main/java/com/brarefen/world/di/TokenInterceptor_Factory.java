/*
 * Dagger factory that constructs TokenInterceptor directly through its constructor rather than
 * through a module method. Each get() resolves the session data, the user data store and the
 * Application from their providers. It then builds a new interceptor from the three.
 */
package com.brarefen.world.di;

import android.app.Application;

import com.brarefen.world.data.SessionData;
import com.brarefen.world.data.UserDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TokenInterceptor_Factory implements Factory<TokenInterceptor> {
  // SessionData arrives through DataModule_ProvideSessionDataFactory when the component wires it
  // that way.
  private final Provider<SessionData> sessionDataProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  // The Application is taken as a provider like the other two dependencies and is resolved only
  // inside get().
  private final Provider<Application> applicationProvider;

  public TokenInterceptor_Factory(Provider<SessionData> sessionDataProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<Application> applicationProvider) {
    this.sessionDataProvider = sessionDataProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public TokenInterceptor get() {
    // Nothing is cached, so each call builds a separate TokenInterceptor with freshly resolved
    // dependencies.
    return newInstance(sessionDataProvider.get(), userDataStoreProvider.get(), applicationProvider.get());
  }

  public static TokenInterceptor_Factory create(Provider<SessionData> sessionDataProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<Application> applicationProvider) {
    return new TokenInterceptor_Factory(sessionDataProvider, userDataStoreProvider, applicationProvider);
  }

  public static TokenInterceptor newInstance(SessionData sessionData, UserDataStore userDataStore,
      Application application) {
    // No null check is needed here because a constructor call cannot return null, unlike the
    // module-backed factories.
    return new TokenInterceptor(sessionData, userDataStore, application);
  }
}
