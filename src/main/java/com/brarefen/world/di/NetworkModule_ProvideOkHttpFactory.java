/*
 * Dagger factory for the OkHttpClient. It pulls a logging interceptor and a TokenInterceptor from
 * their providers and passes both to NetworkModule's provider method.
 */
package com.brarefen.world.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  // Both interceptors are held as providers and resolved only inside get(), so constructing this
  // factory builds neither.
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  // TokenInterceptor comes from its own factory, so every call to get() on this provider goes
  // through TokenInterceptor_Factory.
  private final Provider<TokenInterceptor> tokenInterceptorProvider;

  public NetworkModule_ProvideOkHttpFactory(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<TokenInterceptor> tokenInterceptorProvider) {
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The logging provider is resolved first, then the token provider, matching the parameter
    // order of provideOkHttp.
    return provideOkHttp(loggingInterceptorProvider.get(), tokenInterceptorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpFactory create(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<TokenInterceptor> tokenInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpFactory(loggingInterceptorProvider, tokenInterceptorProvider);
  }

  public static OkHttpClient provideOkHttp(HttpLoggingInterceptor loggingInterceptor,
      TokenInterceptor tokenInterceptor) {
    // How the two interceptors are attached to the client is decided in the module. A null client
    // throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttp(loggingInterceptor, tokenInterceptor));
  }
}
