/*
 * Supplies ChatRepository instances, each needing a NetworkService and a Ktor HttpClient. Both
 * providers are captured at construction, and get resolves them in that order before calling
 * newInstance.
 */
package com.brarefen.world.repositories;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  private final Provider<NetworkService> networkServiceProvider;

  private final Provider<HttpClient> httpClientProvider;

  public ChatRepository_Factory(Provider<NetworkService> networkServiceProvider,
      Provider<HttpClient> httpClientProvider) {
    this.networkServiceProvider = networkServiceProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public ChatRepository get() {
    // Resolves networkService first and httpClient second; the argument order must match the
    // ChatRepository constructor, which takes the two types in this sequence.
    return newInstance(networkServiceProvider.get(), httpClientProvider.get());
  }

  public static ChatRepository_Factory create(Provider<NetworkService> networkServiceProvider,
      Provider<HttpClient> httpClientProvider) {
    return new ChatRepository_Factory(networkServiceProvider, httpClientProvider);
  }

  public static ChatRepository newInstance(NetworkService networkService, HttpClient httpClient) {
    return new ChatRepository(networkService, httpClient);
  }
}
