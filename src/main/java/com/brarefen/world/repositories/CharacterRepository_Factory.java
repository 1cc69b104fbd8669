/*
 * Supplies CharacterRepository instances whose only dependency is a NetworkService; the provider
 * is held in a final field and consulted on every get call.
 */
package com.brarefen.world.repositories;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CharacterRepository_Factory implements Factory<CharacterRepository> {
  private final Provider<NetworkService> networkServiceProvider;

  public CharacterRepository_Factory(Provider<NetworkService> networkServiceProvider) {
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public CharacterRepository get() {
    return newInstance(networkServiceProvider.get());
  }

  public static CharacterRepository_Factory create(
      Provider<NetworkService> networkServiceProvider) {
    return new CharacterRepository_Factory(networkServiceProvider);
  }

  /**
   * Constructs directly from a ready NetworkService; get goes through here, so a change to the
   * constructor's parameters needs matching changes here and in get.
   */
  public static CharacterRepository newInstance(NetworkService networkService) {
    return new CharacterRepository(networkService);
  }
}
