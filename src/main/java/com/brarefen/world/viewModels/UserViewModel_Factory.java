/*
 * Dagger factory that builds UserViewModel. The constructor only stores providers for a
 * UserRepository and a SessionData. Each get call asks both providers for a value and passes them
 * to the view model constructor, so every call yields a new UserViewModel.
 */
package com.brarefen.world.viewModels;

import com.brarefen.world.data.SessionData;
import com.brarefen.world.repositories.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserViewModel_Factory implements Factory<UserViewModel> {
  /**
   * Not read until get runs, so the repository is looked up only when a view model is actually
   * requested.
   */
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SessionData> sessionDataProvider;

  public UserViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<SessionData> sessionDataProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.sessionDataProvider = sessionDataProvider;
  }

  @Override
  public UserViewModel get() {
    // Both providers are queried on every call; whether they hand back shared or new objects
    // depends on how those bindings are scoped.
    return newInstance(userRepositoryProvider.get(), sessionDataProvider.get());
  }

  /**
   * Unlike the Toll key factory, this one is not a singleton: each create call wraps the given
   * providers in a new factory.
   */
  public static UserViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<SessionData> sessionDataProvider) {
    return new UserViewModel_Factory(userRepositoryProvider, sessionDataProvider);
  }

  /**
   * Calls the constructor directly, for callers that already hold both dependencies.
   */
  public static UserViewModel newInstance(UserRepository userRepository,
      SessionData sessionData) {
    return new UserViewModel(userRepository, sessionData);
  }
}
