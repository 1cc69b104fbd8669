/*
 * Produces RewardRepository objects for the graph, each constructed with the NetworkService
 * returned by the stored provider at the moment get is called.
 */
package com.brarefen.world.repositories;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RewardRepository_Factory implements Factory<RewardRepository> {
  private final Provider<NetworkService> networkServiceProvider;

  public RewardRepository_Factory(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public RewardRepository get() {
    return newInstance(networkServiceProvider.get());
  }

  /**
   * Returns a new factory per call rather than a shared one, because each wraps its own provider,
   * unlike the no-argument factories that reuse a holder instance.
   */
  public static RewardRepository_Factory create(
      Provider<NetworkService> networkServiceProvider) {
    return new RewardRepository_Factory(networkServiceProvider);
  }

  public static RewardRepository newInstance(NetworkService networkService) {
    return new RewardRepository(networkService);
  }
}
