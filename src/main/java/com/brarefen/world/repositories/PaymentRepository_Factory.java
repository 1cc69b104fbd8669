/*
 * Creates PaymentRepository objects from a NetworkService. The factory keeps only the provider, so
 * constructing the factory resolves nothing; the NetworkService is first obtained when get runs.
 */
package com.brarefen.world.repositories;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentRepository_Factory implements Factory<PaymentRepository> {
  private final Provider<NetworkService> networkServiceProvider;

  public PaymentRepository_Factory(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public PaymentRepository get() {
    return newInstance(networkServiceProvider.get());
  }

  public static PaymentRepository_Factory create(
      Provider<NetworkService> networkServiceProvider) {
    return new PaymentRepository_Factory(networkServiceProvider);
  }

  /**
   * Bypasses the provider entirely when a caller already holds a NetworkService.
   */
  public static PaymentRepository newInstance(NetworkService networkService) {
    return new PaymentRepository(networkService);
  }
}
