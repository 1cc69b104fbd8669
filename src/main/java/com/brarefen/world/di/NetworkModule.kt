/*
 * Supplies the app's HTTP stack as Hilt singletons. An OkHttp client with a token interceptor and
 * a logger backs Retrofit, which decodes JSON with Gson, wraps results through
 * ResultCallAdapterFactory and creates NetworkService. A separate Ktor client on the OkHttp engine
 * uses the same base URL.
 */
package com.brarefen.world.di

import com.brarefen.world.BuildConfig
import com.brarefen.world.network.apiService.NetworkService
import com.brarefen.world.network.resultHandler.ResultCallAdapterFactory
import com.brarefen.world.push.PushDataHandler
import dagger.Module
import dagger.Provides
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.defaultRequest
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * MyFirebaseMessagingService is not injected, so it reads the push handler through this entry point.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface NotificationServiceEntryPoint {
        val pushDataHandler: PushDataHandler
    }

    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

    @Provides
    @Singleton
    fun provideOkHttp(loggingInterceptor: HttpLoggingInterceptor, tokenInterceptor: TokenInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(tokenInterceptor).addInterceptor(loggingInterceptor).build()

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.API_BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(ResultCallAdapterFactory())
        .client(client).build()

    @Provides
    @Singleton
    fun provideApiClient(retrofit: Retrofit): NetworkService = retrofit.create(NetworkService::class.java)

    /**
     * The Ktor client for the streamed voice calls; relative URLs resolve against the API base URL.
     */
    @Provides
    @Singleton
    fun provideHttpClient(): HttpClient = HttpClient(OkHttp) {
        // HttpTimeout is installed with no values, which only allows per-request timeouts and sets
        // no default limits.
        install(HttpTimeout)
        defaultRequest { url(BuildConfig.API_BASE_URL) }
    }
}
