/*
 * Produces TollRepository objects; get pulls a NetworkService from the provider and forwards it to
 * newInstance, the single place the constructor is called.
 */
package com.brarefen.world.repositories;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TollRepository_Factory implements Factory<TollRepository> {
  private final Provider<NetworkService> networkServiceProvider;

  public TollRepository_Factory(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public TollRepository get() {
    return newInstance(networkServiceProvider.get());
  }

  /**
   * Wraps the given provider without resolving it; a null provider is stored as is and only fails
   * when get calls it.
   */
  public static TollRepository_Factory create(Provider<NetworkService> networkServiceProvider) {
    return new TollRepository_Factory(networkServiceProvider);
  }

  public static TollRepository newInstance(NetworkService networkService) {
    return new TollRepository(networkService);
  }
}
