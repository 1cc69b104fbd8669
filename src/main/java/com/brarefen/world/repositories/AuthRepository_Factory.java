/*
 * Builds AuthRepository objects around a NetworkService pulled from a provider; create stores the
 * provider, and each get resolves it and passes the result to newInstance.
 */
package com.brarefen.world.repositories;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<NetworkService> networkServiceProvider;

  public AuthRepository_Factory(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public AuthRepository get() {
    return newInstance(networkServiceProvider.get());
  }

  public static AuthRepository_Factory create(Provider<NetworkService> networkServiceProvider) {
    return new AuthRepository_Factory(networkServiceProvider);
  }

  /**
   * Static entry point that skips the provider, for when a NetworkService is already at hand.
   */
  public static AuthRepository newInstance(NetworkService networkService) {
    return new AuthRepository(networkService);
  }
}
