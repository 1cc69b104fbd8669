/*
 * Supplies ManifestRepository instances around a NetworkService held by a provider; create and the
 * public constructor are equivalent ways to obtain the factory.
 */
package com.brarefen.world.repositories;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManifestRepository_Factory implements Factory<ManifestRepository> {
  private final Provider<NetworkService> networkServiceProvider;

  public ManifestRepository_Factory(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public ManifestRepository get() {
    // Each call builds a new repository; if the provider yields a shared NetworkService, every
    // repository made here talks through that same service.
    return newInstance(networkServiceProvider.get());
  }

  public static ManifestRepository_Factory create(
      Provider<NetworkService> networkServiceProvider) {
    return new ManifestRepository_Factory(networkServiceProvider);
  }

  public static ManifestRepository newInstance(NetworkService networkService) {
    return new ManifestRepository(networkService);
  }
}
