/*
 * Produces WidgetRepository objects, each bound to the NetworkService the provider returns when
 * get runs; the factory holds no state beyond that provider.
 */
package com.brarefen.world.repositories;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WidgetRepository_Factory implements Factory<WidgetRepository> {
  private final Provider<NetworkService> networkServiceProvider;

  /**
   * No null check is made here, so a null provider would surface as a NullPointerException only on
   * the first get.
   */
  public WidgetRepository_Factory(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public WidgetRepository get() {
    return newInstance(networkServiceProvider.get());
  }

  public static WidgetRepository_Factory create(
      Provider<NetworkService> networkServiceProvider) {
    return new WidgetRepository_Factory(networkServiceProvider);
  }

  public static WidgetRepository newInstance(NetworkService networkService) {
    return new WidgetRepository(networkService);
  }
}
