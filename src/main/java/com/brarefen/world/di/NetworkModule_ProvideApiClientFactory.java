/*
 * Dagger factory that produces the NetworkService API client. It resolves a Retrofit instance and
 * passes it to NetworkModule's provider method.
 */
package com.brarefen.world.di;

import com.brarefen.world.network.apiService.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideApiClientFactory implements Factory<NetworkService> {
  // The Retrofit provider is resolved only inside get(), so building this factory creates no
  // Retrofit instance.
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideApiClientFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NetworkService get() {
    // Each call resolves Retrofit again and asks the module for a fresh client, and nothing is
    // cached here.
    return provideApiClient(retrofitProvider.get());
  }

  public static NetworkModule_ProvideApiClientFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideApiClientFactory(retrofitProvider);
  }

  public static NetworkService provideApiClient(Retrofit retrofit) {
    // The static form lets callers that already hold a Retrofit skip the provider. A null result
    // throws rather than being returned.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiClient(retrofit));
  }
}
