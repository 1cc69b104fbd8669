/*
 * Supplies MainRepository instances built from a NetworkService; get reads the provider anew each
 * time and hands the result to newInstance, which calls the constructor.
 */
package com.brarefen.world.repositories;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainRepository_Factory implements Factory<MainRepository> {
  private final Provider<NetworkService> networkServiceProvider;

  public MainRepository_Factory(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public MainRepository get() {
    // Nothing is cached here, so two get calls return two distinct repositories.
    return newInstance(networkServiceProvider.get());
  }

  public static MainRepository_Factory create(Provider<NetworkService> networkServiceProvider) {
    return new MainRepository_Factory(networkServiceProvider);
  }

  public static MainRepository newInstance(NetworkService networkService) {
    return new MainRepository(networkService);
  }
}
