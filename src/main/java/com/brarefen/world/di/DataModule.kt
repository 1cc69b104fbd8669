/*
 * Hilt module installed in the singleton component that supplies one app-wide instance each of
 * UserDataStore, SessionData and RemoteConfigUtil. The two stores are built on the application
 * context, so no Activity context is held by these long-lived objects.
 */
package com.brarefen.world.di

import android.content.Context
import com.brarefen.world.data.SessionData
import com.brarefen.world.data.UserDataStore
import com.brarefen.world.utils.remoteConfig.RemoteConfigUtil
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    @Provides
    @Singleton
    fun provideUserData(@ApplicationContext context: Context): UserDataStore = UserDataStore(context)

    @Provides
    @Singleton
    fun provideSessionData(@ApplicationContext context: Context): SessionData = SessionData(context)

    @Provides
    @Singleton
    fun provideRemoteConfigUtil(): RemoteConfigUtil = RemoteConfigUtil()
}
