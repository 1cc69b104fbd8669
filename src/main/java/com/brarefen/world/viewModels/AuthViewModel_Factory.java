/*
 * Builds AuthViewModel objects from three dependencies, an AuthRepository, SessionData and a
 * UserDataStore, each reached through its own provider. The factory stores the three providers,
 * and every get resolves them in constructor order and passes the results to newInstance.
 */
package com.brarefen.world.viewModels;

import com.brarefen.world.data.SessionData;
import com.brarefen.world.data.UserDataStore;
import com.brarefen.world.repositories.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<SessionData> sessionDataProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  public AuthViewModel_Factory(Provider<AuthRepository> repositoryProvider,
      Provider<SessionData> sessionDataProvider, Provider<UserDataStore> userDataStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.sessionDataProvider = sessionDataProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  @Override
  public AuthViewModel get() {
    // The order is repository, session data, then user data store; swapping two providers would
    // not compile, since newInstance's distinct parameter types fix each position.
    return newInstance(repositoryProvider.get(), sessionDataProvider.get(), userDataStoreProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> repositoryProvider,
      Provider<SessionData> sessionDataProvider, Provider<UserDataStore> userDataStoreProvider) {
    return new AuthViewModel_Factory(repositoryProvider, sessionDataProvider, userDataStoreProvider);
  }

  /**
   * Used directly when all three dependencies are already built.
   */
  public static AuthViewModel newInstance(AuthRepository repository, SessionData sessionData,
      UserDataStore userDataStore) {
    return new AuthViewModel(repository, sessionData, userDataStore);
  }
}
