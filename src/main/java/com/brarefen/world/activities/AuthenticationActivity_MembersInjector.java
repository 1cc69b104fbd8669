/*
 * Fills an AuthenticationActivity's userDataStore and sessionManager fields from two Providers
 * kept in final fields, under Dagger's MembersInjector contract. The constructor and create build
 * the same object. injectMembers takes one value from each provider and passes it to the matching
 * static setter. Callers that already hold values can call the static setters directly and skip
 * the providers.
 */
package com.brarefen.world.activities;

import com.brarefen.world.SessionManager;
import com.brarefen.world.data.UserDataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticationActivity_MembersInjector implements MembersInjector<AuthenticationActivity> {
  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public AuthenticationActivity_MembersInjector(Provider<UserDataStore> userDataStoreProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.userDataStoreProvider = userDataStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  public static MembersInjector<AuthenticationActivity> create(
      Provider<UserDataStore> userDataStoreProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AuthenticationActivity_MembersInjector(userDataStoreProvider, sessionManagerProvider);
  }

  @Override
  public void injectMembers(AuthenticationActivity instance) {
    // Each call asks both providers again, so injecting twice uses whatever they return that time.
    // userDataStore is set before sessionManager.
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
  }

  public static void injectUserDataStore(AuthenticationActivity instance,
      UserDataStore userDataStore) {
    // The field is written directly, so it cannot be private in AuthenticationActivity.
    instance.userDataStore = userDataStore;
  }

  public static void injectSessionManager(AuthenticationActivity instance,
      SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }
}
